package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;

import rx.Observable;

/**
 * Not based on IceApiServiceBaseInterface; updatePassword takes only the new password and returns
 * a status model.
 */
public interface NewPasswordServiceInterface {


    /**
     * Update password
     *
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> updatePassword(String newPassword);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
