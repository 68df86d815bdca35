/*
 * Publishes requests to share a conference item through one of five channels (calendar, clipboard,
 * mail, SMS, general share) to any subscriber. Each static share method builds a new signal
 * holding the item with exactly one flag set, then pushes it into a single static BehaviorSubject
 * shared by every caller. observe() exposes that subject. Because it is a BehaviorSubject, a
 * subscriber that attaches later first receives the most recent signal, and dummy() can replace
 * that signal with one whose flags are all false.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import no.norsavik.minside.frontpage.conference.ConferenceItem;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ShareConferenceSignal {

    /**
     * Created on the first observe() call and reused afterwards, so every subscriber gets the same
     * wrapped stream.
     */
    private static Observable<ShareConferenceSignal> observable;

    /**
     * Keeps the latest signal and replays it to each new subscriber; before the first publish it
     * has nothing to replay.
     */
    private static BehaviorSubject<ShareConferenceSignal> subject = BehaviorSubject.create();

    private ConferenceItem conferenceDetails;

    /**
     * Each share method sets exactly one of these to true, and the rest keep their default false.
     */
    private boolean isShareToCalendar;
    private boolean isShareToClipboard;
    private boolean isShareToMail;
    private boolean isShareToSms;
    private boolean isShareToGeneral;

    public static Observable<ShareConferenceSignal> observe() {

        if (observable == null) {
            observable = subject.asObservable()
                    .doOnError(error -> {
                        // Any error arriving on the stream is wrapped in a RuntimeException and
                        // thrown from the doOnError callback.
                        throw new RuntimeException(error);
                    });
        }

        return observable;
    }

    public static void shareToCalendar(ConferenceItem conferenceDetails) {

        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = conferenceDetails;
        signal.isShareToCalendar = true;

        publish(signal);
    }

    public static void shareToMail(ConferenceItem conferenceDetails) {

        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = conferenceDetails;
        signal.isShareToMail = true;

        publish(signal);
    }

    public static void shareToSms(ConferenceItem conferenceDetails) {

        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = conferenceDetails;
        signal.isShareToSms = true;

        publish(signal);
    }

    public static void shareToGeneral(ConferenceItem conferenceDetails) {

        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = conferenceDetails;
        signal.isShareToGeneral = true;

        publish(signal);
    }

    public static void shareToClipboard(ConferenceItem conferenceDetails) {
        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = conferenceDetails;
        signal.isShareToClipboard = true;

        publish(signal);
    }

    /**
     * Publishes a signal with ConferenceItem.EMPTY and every flag false, which becomes the value
     * replayed to new subscribers in place of the last real share request.
     */
    public static void dummy() {

        ShareConferenceSignal signal = new ShareConferenceSignal();
        signal.conferenceDetails = ConferenceItem.EMPTY;
        signal.isShareToCalendar = false;

        publish(signal);
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof ShareConferenceSignal)) {
            return false;
        }

        ShareConferenceSignal that = (ShareConferenceSignal) o;

        // Compares the item and all five flags, so two shareToMail calls with equal items give
        // equal signals, while the same item shared to mail and to SMS does not.
        return Objects.equal(this.conferenceDetails, that.conferenceDetails)
                && Objects.equal(this.isShareToCalendar, that.isShareToCalendar)
                && Objects.equal(this.isShareToMail, that.isShareToMail)
                && Objects.equal(this.isShareToSms, that.isShareToSms)
                && Objects.equal(this.isShareToGeneral, that.isShareToGeneral)
                && Objects.equal(this.isShareToClipboard, that.isShareToClipboard);

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(conferenceDetails, isShareToCalendar, isShareToClipboard, isShareToMail, isShareToSms, isShareToGeneral);
    }

    public ConferenceItem getConferenceDetails() {
        // Returns ConferenceItem.EMPTY in place of null, which is stored when a share method is
        // passed null.
        return conferenceDetails == null ? ConferenceItem.EMPTY : conferenceDetails;
    }

    public boolean isShareToCalendar() {
        return isShareToCalendar;
    }

    public boolean isShareToMail() {
        return isShareToMail;
    }

    public boolean isShareToSms() {
        return isShareToSms;
    }

    public boolean isShareToGeneral() {
        return isShareToGeneral;
    }

    public boolean isShareToClipboard() {
        return isShareToClipboard;
    }

    /**
     * Delivers the signal to current subscribers and keeps it as the value replayed to later ones.
     */
    private static void publish(ShareConferenceSignal signal) {
        subject.onNext(signal);
    }
}
