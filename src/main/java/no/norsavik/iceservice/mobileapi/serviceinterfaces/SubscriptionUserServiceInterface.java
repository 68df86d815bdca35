package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * requestUserInfo matches SubscriptionLoginServiceInterface exactly, so a class implementing both
 * satisfies each with one method.
 */
public interface SubscriptionUserServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request subscription user
     * @return The Http response as a SubscriptionUserModel.
     */
    public Observable<SubscriptionUserModel> requestUserInfo();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
