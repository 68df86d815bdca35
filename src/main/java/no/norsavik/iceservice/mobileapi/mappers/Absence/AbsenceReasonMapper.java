/*
 * Maps absence-reason data objects to AbsenceReasonModel. The id, value and selected flag are
 * copied, and the end date-time string is converted through the shared DateMapper rather than a
 * local parser.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceReasonDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceReasonModel;
import no.norsavik.iceservice.utils.DateMapper;

public class AbsenceReasonMapper
{
    private AbsenceReasonMapper() { }

    public static AbsenceReasonModel map(AbsenceReasonDO ardo)
    {
        // Null maps to null here, while the array overload returns an empty list for a null array.
        if (ardo == null) { return null; }
        return createModelFromDO(ardo);
    }

    public static List<AbsenceReasonModel> map(AbsenceReasonDO[] ardos)
    {
        if (ardos == null) { return new ArrayList<>(); }

        List<AbsenceReasonModel> list = new ArrayList<>(ardos.length);
        for (AbsenceReasonDO o : ardos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static AbsenceReasonModel createModelFromDO(AbsenceReasonDO o)
    {
        // The end date string goes through DateMapper.getDateFromString, so its accepted formats
        // and failure behaviour are set by that utility, not by the Joda parsing in AbsenceMapper.
        return new AbsenceReasonModel
                (
                        o.getId(),
                        o.getValue(),
                        o.isSelected(),
                        DateMapper.getDateFromString(o.getEndDateTime())
                );
    }
}
