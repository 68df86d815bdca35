/*
 * Builds an UpdateUserSubscriptionModel from an UpdateSubscriptionUserDO and returns null for null
 * input. Unlike the other mappers, it has no array overload.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.UpdateSubscriptionUserDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.UpdateUserSubscriptionModel;

public class UpdateSubscriptionUserMapper {

    private UpdateSubscriptionUserMapper(){}

    public static UpdateUserSubscriptionModel map(UpdateSubscriptionUserDO usudo) {
        if(usudo == null)
            return null;

        return createModelFromUpdateSubscriptionUserDO(usudo);
    }

    private static UpdateUserSubscriptionModel createModelFromUpdateSubscriptionUserDO(UpdateSubscriptionUserDO usudo) {
        // The twelve values are passed by position, so this order must match the model
        // constructor. The userName/userAddress/userPostCode/userCity group and the
        // name/address/zip/city group are separate values that are easy to swap.
        return new UpdateUserSubscriptionModel(
                usudo.getUserName(),
                usudo.getUserAddress(),
                usudo.getUserPostCode(),
                usudo.getUserCity(),
                usudo.getUserEmail(),
                usudo.getCustomerId(),
                usudo.getName(),
                usudo.getAddress(),
                usudo.getZip(),
                usudo.getCity(),
                usudo.getUpdatePhoneBook(),
                usudo.getShowInPhonebook()
        );
    }
}
