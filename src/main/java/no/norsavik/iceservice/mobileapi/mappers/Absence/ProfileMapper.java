/*
 * Copies profile data objects into ProfileModel instances field by field: id, value, friendly
 * name, and the selected and direct flags, with no conversion.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.ProfileDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.ProfileModel;

public class ProfileMapper
{
    private ProfileMapper() { }

    public static ProfileModel map(ProfileDO pdo)
    {
        if (pdo == null) { return null; }
        return createModelFromDO(pdo);
    }

    public static List<ProfileModel> map(ProfileDO[] pdos)
    {
        // A null array becomes an empty list, while the single-object overload returns null for
        // null input.
        if (pdos == null) { return new ArrayList<>(); }

        List<ProfileModel> list = new ArrayList<>(pdos.length);
        for (ProfileDO o : pdos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static ProfileModel createModelFromDO(ProfileDO o)
    {
        // The arguments are positional, so their order must match ProfileModel's constructor. The
        // two booleans could be swapped without a compile error.
        return new ProfileModel
                (
                        o.getId(),
                        o.getValue(),
                        o.getFriendlyName(),
                        o.isSelected(),
                        o.isDirect()
                );
    }
}
