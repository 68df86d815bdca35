package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;

import rx.Observable;

/**
 * Both calls return only a GeneralPostRequestResponseModel status. It neither extends
 * IceApiServiceBaseInterface nor declares cancelRequests, so in-flight calls cannot be cancelled
 * through this type. Ids, times and numbers are passed as plain strings.
 */
public interface AbsenceSettingsConfigurationServiceInterface {

    /**
     * Configure the available profile settings
     * @param actionId - the profile's action id
     * @param noReplyTime - seconds before an unanswered call is forwarded
     * @param forwardingNumber - the number to forward to
     * @param colleagueNumber - the colleague's number
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setAvailableProfileConfiguration(final String actionId,
                                                                                             final String noReplyTime,
                                                                                             final String forwardingNumber,
                                                                                             final String colleagueNumber);

    /**
     * Configure the forward numbers
     * @param forwardNumber - primary forward number
     * @param unansweredNumber - unanswered number
     * @return The Http response as a GeneralPostRequestResponseModel.
     */
    public Observable<GeneralPostRequestResponseModel> setForwardingNumbers(final String forwardNumber,
                                                                            final String unansweredNumber);

}
