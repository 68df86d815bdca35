package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Reads absence settings and toggles three boolean flags. Each setter returns only a
 * GeneralPostRequestResponseModel status, not the settings, so requestAbsenceSettings must be
 * called again to see the current values.
 */
public interface AbsenceSettingsServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Get updated absence settings
     * @return The Http response as a AbsenceSettingsModel.
     */
    public Observable<AbsenceSettingsModel> requestAbsenceSettings();

    /**
     * Set whether to show cause of absence or not
     * @param visible - visible true or false
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setShowAbsenceCause(final boolean visible);

    /**
     * Set whether to show expiry of absence or not
     * @param visible - visible true or false
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setShowAbsenceExpiry(final boolean visible);

    /**
     * Set whether or not to log out of all queues when absent
     * @param logout - true or false
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setLogOutOfQueues(final boolean logout);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
