/*
 * Converts subscription service data objects into SubscriptionServiceModel instances, one at a
 * time or from an array into a list. Both public map overloads deal with null input themselves and
 * pass each element to createModelFromDO, so the field copying lives in one place.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionServiceDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionServiceModel;

public class SubscriptionServiceMapper {
    private SubscriptionServiceMapper(){}

    public static SubscriptionServiceModel map(SubscriptionServiceDO ssdo){
        if(ssdo==null)
            return null;

        return createModelFromDO(ssdo);
    }

    /**
     * A null array gives an empty mutable list rather than null. Models keep the array's order,
     * and a null element throws NullPointerException inside createModelFromDO.
     */
    public static List<SubscriptionServiceModel> map(SubscriptionServiceDO[] ssdos){
        if(ssdos==null)
            return new ArrayList<>();

        List<SubscriptionServiceModel> models = new ArrayList<>(ssdos.length);
        for(SubscriptionServiceDO ssdo: ssdos){
            models.add(createModelFromDO(ssdo));
        }
        return models;
    }

    @NonNull
    private static SubscriptionServiceModel createModelFromDO(SubscriptionServiceDO ssdo) {
        return new SubscriptionServiceModel(
                ssdo.getServiceName(),
                ssdo.getServiceId(),
                ssdo.isServiceActive(),
                ssdo.getMonthlyFee(),
                ssdo.getSetupFee()
        );
    }
}
