/*
 * Maps number data objects to NumberModel by the same rule as DisplayCompanyNumbersMapper: drop
 * the first plus sign, parse the rest as a long, and fall back to 0 on any exception.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.NumberDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.NumberModel;

public class NumberMapper
{
    private NumberMapper() { }

    public static NumberModel map(NumberDO ndo)
    {
        if (ndo == null) { return null; }
        return createModelFromDO(ndo);
    }

    public static List<NumberModel> map(NumberDO[] ndos)
    {
        // A null array maps to an empty list, and a null single object maps to null.
        if (ndos == null) { return new ArrayList<>(); }

        List<NumberModel> list = new ArrayList<>(ndos.length);
        for (NumberDO o : ndos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static NumberModel createModelFromDO(NumberDO o)
    {
        Number number;
        try {
            String n = o.getNumber();
            n = n.replaceFirst("\\+", "");
            number = Long.parseLong(n);
        } catch (Exception e) {
            number = 0;
        }
        return new NumberModel(o.getName(), number, o.isDisplay());
    }
}
