/*
 * Carries conference requests to subscribers of a shared BehaviorSubject. scheduleConference sends
 * a start time, startConference sends participants to start with at once, and empty() publishes
 * one shared signal with no fields set. The getters supply defaults, so subscribers never receive
 * null for the time or the participants, and isEmpty lets them recognise the empty signal.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import org.joda.time.DateTime;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ConferenceSignal {
    private static BehaviorSubject<ConferenceSignal> subject = BehaviorSubject.create();
    private static Observable<ConferenceSignal> observable;
    /**
     * Every field is null or false. empty() publishes this same instance, and isEmpty compares
     * against it.
     */
    private static ConferenceSignal EMPTY = new ConferenceSignal();

    public static Observable<ConferenceSignal> observe() {
        if (observable == null) {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    /* Fields */
    private DateTime timeOfConference;
    private String[] participants;
    private boolean isScheduleConference, isStartNow;

    /* Modifiers */

    public static void scheduleConference(DateTime time) {
        ConferenceSignal signal = new ConferenceSignal();
        signal.timeOfConference = time;
        signal.isScheduleConference = true;
        publish(signal);
    }

    public static void startConference(String[] participants) {
        ConferenceSignal signal = new ConferenceSignal();
        signal.isStartNow = true;
        signal.participants = participants;
        publish(signal);
    }

    public static void empty() {
        publish(EMPTY);
    }

    /* Equals & hashcode*/

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof ConferenceSignal))
            return false;

        ConferenceSignal l = (ConferenceSignal) obj;
        // participants is compared by array identity, not contents. Two startConference calls with
        // equal but separate arrays therefore give unequal signals, and hashCode follows the same
        // rule.
        return Objects.equal(timeOfConference, l.timeOfConference) &&
                Objects.equal(isScheduleConference, l.isScheduleConference) &&
                Objects.equal(isStartNow, l.isStartNow) &&
                Objects.equal(participants, l.participants);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timeOfConference, participants, isScheduleConference, isStartNow);
    }

    /* Utilities */

    public DateTime getStartTime() {
        // Signals without a time, such as those from startConference or EMPTY, report the moment
        // of this call, so repeated calls return different times.
        return timeOfConference == null ? DateTime.now() : timeOfConference;
    }

    public boolean isStartNow() {
        return isStartNow;
    }

    public boolean isScheduleConference() {
        return isScheduleConference;
    }

    public String[] getParticipants() {
        // A new empty array replaces null, so scheduled and empty signals still return something
        // to iterate over.
        return participants == null ? new String[0] : participants;
    }

    /* Broadcast */

    private static void publish(ConferenceSignal signal) {
        subject.onNext(signal);
    }

    public boolean isEmpty() {
        // Also true for any other signal whose fields all equal EMPTY's. A
        // scheduleConference(null) signal is not empty, because its flag is set.
        return this == EMPTY || equals(EMPTY);
    }
}
