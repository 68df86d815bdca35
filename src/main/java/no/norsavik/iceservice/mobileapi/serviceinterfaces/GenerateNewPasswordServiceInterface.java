package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.RequestNewPasswordModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * The number is passed in explicitly. The result is a RequestNewPasswordModel rather than a plain
 * status model.
 */
public interface GenerateNewPasswordServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request a new password for the given number.
     * @return The Http response as a RequestNewPasswordModel.
     */
    public Observable<RequestNewPasswordModel> requestNewPasswordForNumber(final String number);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
