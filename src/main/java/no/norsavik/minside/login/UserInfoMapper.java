/*
 * Converts a subscription user record from the mobile API into a UserInfoUIModel, for use as an Rx
 * mapping function. The user id is taken from the customer id, and gifting is allowed only for
 * non-business customers.
 */
package no.norsavik.minside.login;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;

import rx.functions.Func1;

public class UserInfoMapper implements Func1<SubscriptionUserModel, UserInfoUIModel> {
    @Override
    public UserInfoUIModel call(SubscriptionUserModel userModel) {
        return UserInfoUIModel.user()
                .setMsisdn(userModel.getMsisdn())
                .setName(userModel.getName())
                .setUserId(userModel.getCustomerId())
                .setIsCompanySubscription(userModel.getBusinessCustomer())
                .setMobileBedriftsPlan(userModel.isMobileBedriftPlan())
                .setProductID(userModel.getProductId())
                .setCanGift(!userModel.getBusinessCustomer())
                .setSubscriptionId(userModel.getSubscriptionId())
                .build();
    }
}
