package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.UpdateUserSubscriptionModel;

import rx.Observable;

/**
 * Takes the whole UpdateUserSubscriptionModel and returns only a status model. It is not based on
 * IceApiServiceBaseInterface.
 */
public interface UpdateSubscriptionUserServiceInterface {

    /**
     * Send updated subscription user info
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> sendUpdate(UpdateUserSubscriptionModel updateinfo);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
