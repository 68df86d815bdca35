package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Conference.ConferenceModel;
import no.norsavik.iceservice.mobileapi.Model.Conference.StartConferenceResponseModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import org.joda.time.DateTime;

import rx.Observable;

/**
 * scheduleConference takes a Joda DateTime start and an int duration whose unit this type does not
 * fix. startConference takes the numbers as an array. Both requestConferences and
 * scheduleConference yield ConferenceModel.
 */
public interface ConferenceServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request list of available conferences. Make the HTTP call and return a list of ConferenceModel objects.
     * @return The Http response as a list of ConferenceModel objects.
     */
    public Observable<List<ConferenceModel>> requestConferences();

    /**
     * Schedule a conference
     * @param timeStart - starting time
     * @param duration - conference length
     * @return The Http response as a ConferenceModel.
     */
    public Observable<ConferenceModel> scheduleConference(final DateTime timeStart, final int duration);

    /**
     * Start a conference
     * @param numbers to call
     * @return The Http response as a StartConferenceResponseModel.
     */
    public Observable<StartConferenceResponseModel> startConference(final String[] numbers);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
