/*
 * Turns service offers into AvailableServicesModel objects, each holding a process id and the list
 * that SubscriptionServiceMapper.map builds from the offer's service array. A null single object
 * gives null, a null array gives an empty list, and one private builder serves both overloads.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AvailableServicesDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AvailableServicesModel;

public class AvailableServicesMapper {
    private AvailableServicesMapper() {}

    public static AvailableServicesModel map(AvailableServicesDO availableServicesDO) {
        if (availableServicesDO == null) {
            return null;
        }

        return createModelFromDO(availableServicesDO);
    }

    public static List<AvailableServicesModel> map(AvailableServicesDO[] availableServicesDOS) {
        if (availableServicesDOS == null) {
            return new ArrayList<>();
        }

        // One model is added per element, in input order. A null element throws
        // NullPointerException at getProcessId() and ends the whole call.
        List<AvailableServicesModel> models = new ArrayList<>(availableServicesDOS.length);
        for (AvailableServicesDO availableServicesDO : availableServicesDOS) {
            models.add(createModelFromDO(availableServicesDO));
        }
        return models;
    }

    /**
     * Maps the nested service array here as well, so one call converts the whole offer, including
     * its services.
     */
    @NonNull
    private static AvailableServicesModel createModelFromDO(AvailableServicesDO availableServicesDO) {
        return new AvailableServicesModel(
                availableServicesDO.getProcessId(),
                SubscriptionServiceMapper.map(availableServicesDO.getServiceList()));
    }
}
