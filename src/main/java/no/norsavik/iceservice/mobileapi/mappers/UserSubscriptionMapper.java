/*
 * Copies subscription user data objects into SubscriptionUserModel instances, one at a time or
 * from an array into a list in array order. Null input yields null or an empty list, and elements
 * of the array must be non-null. Copying goes through setters one field at a time, with no parsing
 * or conversion.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionUserDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;

public class UserSubscriptionMapper {
    private UserSubscriptionMapper(){}

    public static SubscriptionUserModel map(SubscriptionUserDO sudo){
        if(sudo==null)
            return null;

        return createModelFromDO(sudo);
    }

    /**
     * A null array and an empty array both produce an empty list, so callers cannot tell them
     * apart from the result.
     */
    public static List<SubscriptionUserModel> map(SubscriptionUserDO[] sudos){
        if(sudos==null)
            return new ArrayList<>();

        List<SubscriptionUserModel> models = new ArrayList<>(sudos.length);
        for(SubscriptionUserDO sudo:sudos){
            models.add(createModelFromDO(sudo));
        }
        return models;
    }

    @NonNull
    private static SubscriptionUserModel createModelFromDO(SubscriptionUserDO sudo) {
        // Uses the no-argument constructor plus setters, so a model field that is not set here
        // keeps whatever default the model gives it. A newly added model field stays at that
        // default until a line is added here.
        SubscriptionUserModel subscriptionUserModel = new SubscriptionUserModel();
        subscriptionUserModel.setUserName(sudo.getUserName());
        subscriptionUserModel.setUserAddress(sudo.getUserAddress());
        subscriptionUserModel.setUserPostCode(sudo.getUserPostCode());
        subscriptionUserModel.setUserCity(sudo.getUserCity());
        subscriptionUserModel.setUserEmail(sudo.getUserEmail());
        subscriptionUserModel.setCustomerId(sudo.getCustomerId());
        subscriptionUserModel.setName(sudo.getName());
        subscriptionUserModel.setAddress(sudo.getAddress());
        subscriptionUserModel.setZip(sudo.getZip());
        subscriptionUserModel.setCity(sudo.getCity());
        subscriptionUserModel.setBirthDateSpecified(sudo.getBirthDateSpecified());
        subscriptionUserModel.setLanguage(sudo.getLanguage());
        // Source getters with an Is prefix feed setters without it: getIsMobileBedriftPlan feeds
        // setMobileBedriftPlan, and getIsBusinessCustomer feeds setBusinessCustomer.
        subscriptionUserModel.setMobileBedriftPlan(sudo.getIsMobileBedriftPlan());
        subscriptionUserModel.setBusinessCustomer(sudo.getIsBusinessCustomer());
        subscriptionUserModel.setMsisdn(sudo.getMsisdn());
        subscriptionUserModel.setProductId(sudo.getProductId());
        subscriptionUserModel.setSubscriptionId(sudo.getSubscriptionId());
        subscriptionUserModel.setShowInPhonebook(sudo.getShowInPhonebook());
        return subscriptionUserModel;
    }
}
