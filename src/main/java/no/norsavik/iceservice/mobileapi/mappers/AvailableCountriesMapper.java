/*
 * Converts roaming country data objects into AvailableCountriesModel instances holding a name and
 * an id. A null single object maps to null and a null array maps to an empty list. Both overloads
 * share one private builder, and the private constructor prevents instances.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.AvailableCountriesDO;
import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModel;

public class AvailableCountriesMapper {
    private AvailableCountriesMapper() {}

    public static AvailableCountriesModel map(AvailableCountriesDO availableCountriesDO) {
        if (availableCountriesDO == null) {
            return null;
        }

        return createModelFromSubscriptionDO(availableCountriesDO);
    }

    public static List<AvailableCountriesModel> map(AvailableCountriesDO[] availableCountriesDOS) {
        if (availableCountriesDOS == null) {
            return new ArrayList<>();
        }

        // Sized to the array length because the loop adds exactly one model per element, keeping
        // input order. A null element is not skipped: the builder calls getName() on it and throws
        // NullPointerException.
        List<AvailableCountriesModel> models = new ArrayList<>(availableCountriesDOS.length);
        for (AvailableCountriesDO availableCountriesDO : availableCountriesDOS) {
            models.add(createModelFromSubscriptionDO(availableCountriesDO));
        }
        return models;
    }

    /**
     * Passes the name first and the id second, matching the order of the model constructor's
     * parameters.
     */
    @NonNull
    private static AvailableCountriesModel createModelFromSubscriptionDO(AvailableCountriesDO availableCountriesDO) {
        return new AvailableCountriesModel(
                availableCountriesDO.getName(),
                availableCountriesDO.getId());

    }
}
