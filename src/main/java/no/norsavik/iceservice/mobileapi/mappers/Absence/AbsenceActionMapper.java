/*
 * Converts absence-action data objects into AbsenceActionModel instances, one at a time or from an
 * array, by copying the id, the value and the selected flag.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceActionDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceActionModel;

public class AbsenceActionMapper
{
    /**
     * The constructor is private, so no instance can be created outside the class and only the
     * static methods are used.
     */
    private AbsenceActionMapper() { }

    public static AbsenceActionModel map(AbsenceActionDO aado)
    {
        // A null input yields null here, whereas the array overload below turns a null array into
        // an empty list.
        if (aado == null) { return null; }
        return createModelFromDO(aado);
    }

    public static List<AbsenceActionModel> map(AbsenceActionDO[] aados)
    {
        if (aados == null) { return new ArrayList<>(); }

        List<AbsenceActionModel> list = new ArrayList<>(aados.length);
        for (AbsenceActionDO o : aados)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static AbsenceActionModel createModelFromDO(AbsenceActionDO o)
    {
        return new AbsenceActionModel
                (
                        o.getId(),
                        o.getValue(),
                        o.isSelected()
                );
    }
}
