/*
 * Maps VIP number data objects to VipNumberModel, keeping the name and normalising the number
 * string.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.VipNumberDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.VipNumberModel;

public class VipNumberMapper
{
    private VipNumberMapper() { }

    public static VipNumberModel map(VipNumberDO vndo)
    {
        if (vndo == null) { return null; }
        return createModelFromDO(vndo);
    }

    public static List<VipNumberModel> map(VipNumberDO[] vndos)
    {
        if (vndos == null) { return new ArrayList<>(); }

        List<VipNumberModel> list = new ArrayList<>(vndos.length);
        for (VipNumberDO o : vndos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static VipNumberModel createModelFromDO(VipNumberDO o)
    {
        String number = o.getNumber();
        // Only a number starting with "47" gets a leading plus. "4712345" becomes "+4712345",
        // while "12345" and "+4712345" are kept as they are. Nothing is parsed, so the value stays
        // a string.
        if (number.startsWith("47"))
        {
            number = "+" + number;
        }

        return new VipNumberModel
                (
                        o.getName(),
                        number
                );
    }
}
