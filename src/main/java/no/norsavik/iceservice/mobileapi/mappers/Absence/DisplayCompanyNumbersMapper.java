/*
 * Maps company display-number data objects to NumberModel. Each number string is parsed into a
 * numeric value, and the name and display flag are kept.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.DisplayCompanyNumbersDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.NumberModel;

public class DisplayCompanyNumbersMapper
{
    private DisplayCompanyNumbersMapper() { }

    public static NumberModel map(DisplayCompanyNumbersDO dcndo)
    {
        if (dcndo == null) { return null; }
        return createModelFromDO(dcndo);
    }

    public static List<NumberModel> map(DisplayCompanyNumbersDO[] dcndos)
    {
        if (dcndos == null) { return new ArrayList<>(); }

        List<NumberModel> list = new ArrayList<>(dcndos.length);
        for (DisplayCompanyNumbersDO o : dcndos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static NumberModel createModelFromDO(DisplayCompanyNumbersDO o)
    {
        // The variable is declared as Number because a parsed value is boxed as a Long, while the
        // fallback 0 is boxed as an Integer.
        Number number;
        try
        {
            String n = o.getNumber();
            // replaceFirst removes only the first plus sign, wherever it occurs, so "+12345"
            // becomes "12345" and parses to 12345.
            n = n.replaceFirst("\\+", "");
            number = Long.parseLong(n);
        }
        catch (Exception e)
        {
            number = 0;
        }
        return new NumberModel
                (
                        o.getName(),
                        number,
                        o.isDisplay()
                );
    }
}
