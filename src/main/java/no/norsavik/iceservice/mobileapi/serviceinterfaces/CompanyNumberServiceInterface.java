package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Absence.NumberModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * setDisplayCompanyNumber needs both a flag and a number, so a number must be given whether
 * display is being turned on or off. It returns only a status model.
 */
public interface CompanyNumberServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Load numbers as list.
     *
     * @return The Http response as a list of NumberModel.
     */
    public Observable<List<NumberModel>> fetchCompanyNumbers();

    /**
     * Set company number to display or not
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setDisplayCompanyNumber(boolean display, String number);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
