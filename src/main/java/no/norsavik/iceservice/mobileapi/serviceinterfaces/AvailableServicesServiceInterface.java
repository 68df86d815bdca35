package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AvailableServicesModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Takes no arguments and returns one AvailableServicesModel, not a list.
 */
public interface AvailableServicesServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request available services
     * @return The Http response as a AvailableServicesModel.
     */
    public Observable<AvailableServicesModel> requestAvailableServices();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
