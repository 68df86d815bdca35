package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;

import rx.Observable;

/**
 * Both calls return only a GeneralPostRequestResponseModel status. It neither extends
 * IceApiServiceBaseInterface nor declares cancelRequests, so in-flight calls cannot be cancelled
 * through this type. Dates and numbers are passed as plain strings.
 */
public interface AbsenceSettingsConfigurationServiceInterface {

    /**
     * Configure the available profile settings
     * @param profileId - the profile ID
     * @param startDate - start date
     * @param endDate - end date
     * @param forwardTo - the number to forward to
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setAvailableProfileConfiguration(final String profileId,
                                                                                             final String startDate,
                                                                                             final String endDate,
                                                                                             final String forwardTo);

    /**
     * Configure the forward numbers
     * @param forwardNumber - primary forward number
     * @param unansweredNumber - unanswered number
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setForwardingNumbers(final String forwardNumber,
                                                                            final String unansweredNumber);

}
