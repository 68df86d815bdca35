/*
 * Converts subscription data objects into SubscriptionModel. Most fields are copied directly, the
 * commitment expiry string becomes a date through DateMapper, and the nested user is converted by
 * UserSubscriptionMapper. A null single object gives null, a null array gives an empty list, and
 * both overloads share one private builder.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionModel;
import no.norsavik.iceservice.utils.DateMapper;

public class SubscriptionMapper {
    private SubscriptionMapper() {}

    public static SubscriptionModel map(SubscriptionDO subscriptionDO) {
        if (subscriptionDO == null) {
            return null;
        }

        return createModelFromSubscriptionDO(subscriptionDO);
    }

    public static List<SubscriptionModel> map(SubscriptionDO[] subscriptionDOS) {
        if (subscriptionDOS == null) {
            return new ArrayList<>();
        }

        // Sized to the array length, with one model per subscription in input order. A null
        // element throws NullPointerException at getCustomerId() and ends the call.
        List<SubscriptionModel> models = new ArrayList<>(subscriptionDOS.length);
        for (SubscriptionDO subscriptionDO : subscriptionDOS) {
            models.add(createModelFromSubscriptionDO(subscriptionDO));
        }
        return models;
    }

    /**
     * The sixteen arguments are positional and must follow the model constructor's order. Only the
     * expiry date and the user are transformed on the way in; the other values are passed as
     * returned by the data object.
     */
    @NonNull
    private static SubscriptionModel createModelFromSubscriptionDO(SubscriptionDO subscriptionDO) {
        return new SubscriptionModel(
                subscriptionDO.getCustomerId(),
                subscriptionDO.getId(),
                subscriptionDO.getName(),
                subscriptionDO.getWholeSalePartner(),
                subscriptionDO.getDealerCode(),
                subscriptionDO.getSalesPersonCode(),
                subscriptionDO.getBillingType(),
                subscriptionDO.getCommitmentPeriod(),
                DateMapper.getDateFromString(subscriptionDO.getCommitmentPeriodExpires()),
                subscriptionDO.getMsisdn(),
                subscriptionDO.getIcc(),
                subscriptionDO.getPuk(),
                subscriptionDO.getImei(),
                subscriptionDO.getProductCode(),
                UserSubscriptionMapper.map(subscriptionDO.getUser()),
                subscriptionDO.getProductCode());
    }
}
