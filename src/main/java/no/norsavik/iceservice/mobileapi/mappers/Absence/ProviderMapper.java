/*
 * Converts a list of roaming provider data objects into ProviderModel instances, copying the
 * country, the name, the 2G, 3G and 4G data values, and the info text.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.ProviderDO;
import no.norsavik.iceservice.mobileapi.Model.Roaming.ProviderModel;

public class ProviderMapper
{
    private ProviderMapper() { }

    public static List<ProviderModel> map(List<ProviderDO> dos)
    {
        // Unlike the array mappers in this package, a null list returns null rather than an empty
        // list, so callers must check the result.
        if (dos == null) { return null; }

        List<ProviderModel> models = new ArrayList<>(dos.size());
        for (ProviderDO o : dos)
        {
            models.add(createModelFromProviderDO(o));
        }
        return models;
    }

    private static ProviderModel createModelFromProviderDO(ProviderDO o)
    {
        return new ProviderModel
                (
                        o.getProviderCountry(),
                        o.getProviderName(),
                        o.getData2G(),
                        o.getData3G(),
                        o.getData4G(),
                        o.getInfo()
                );
    }
}
