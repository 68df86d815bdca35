package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Takes no arguments and returns a single SubscriptionModel.
 */
public interface SubscriptionServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request subscription.
     * @return The Http response as a SubscriptionModel.
     */
    public Observable<SubscriptionModel> requestSubscription();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
