package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Declares the same requestUserInfo signature as SubscriptionUserServiceInterface, so one class
 * can implement both with a single method.
 */
public interface SubscriptionLoginServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request subscription user, when logging in
     * @return The Http response as a SubscriptionUserModel.
     */
    public Observable<SubscriptionUserModel> requestUserInfo();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
