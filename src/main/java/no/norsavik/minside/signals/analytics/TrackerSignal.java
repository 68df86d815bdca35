/*
 * Sends analytics events, either a screen view or an action, from any caller to subscribers
 * through one static BehaviorSubject that replays the latest event to new subscribers. trackScreen
 * fills only the screen fields. The trackAction overloads chain down to the four-argument form,
 * filling a missing label with "" and a missing value with null. trackButtonClick is a shortcut
 * for an action in the fixed category "button_click".
 */
package no.norsavik.minside.signals.analytics;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class TrackerSignal {

    private static Observable<TrackerSignal> observable;

    private static BehaviorSubject<TrackerSignal> subject = BehaviorSubject.create();

    /**
     * Exactly one of these two flags is true on every signal published here, and it tells a
     * subscriber which group of fields to read.
     */
    private boolean actionTracker;
    private boolean screenTracker;
    /**
     * The string fields start as "", so the ones a signal does not use are never null; a used
     * field is null only if a caller passes null.
     */
    private String actionToTrack = "";
    private String category = "";
    private String label = "";
    /**
     * Stays null unless the four-argument trackAction receives a value.
     */
    private Number eventValue = null;
    private String screenToTrack = "";

    public static Observable<TrackerSignal> observe() {

        if (observable == null) {
            observable = subject.asObservable()
                    .doOnError(error -> {
                        throw new RuntimeException(error);
                    });
        }

        return observable;
    }

    public boolean isScreenTracker() {
        return screenTracker;
    }

    public boolean isActionTracker() {
        return actionTracker;
    }

    public String getActionToTrack() {
        return actionToTrack;
    }

    public String getScreenToTrack() {
        return screenToTrack;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public Number getEventValue() {
        return eventValue;
    }


    public static void trackScreen(String screenName) {

        TrackerSignal signal = new TrackerSignal();
        signal.screenTracker = true;
        signal.screenToTrack = screenName;

        publish(signal);
    }

    /**
     * Example: trackAction("menu", "open") becomes trackAction("menu", "open", "", null).
     */
    public static void trackAction(String category, String actionName) {
        trackAction(category, actionName, "");
    }

    public static void trackAction(String category, String actionName, String label) {
        trackAction(category, actionName, label, null);
    }

    public static void trackAction(String category, String actionName, String label, Number value) {

        TrackerSignal signal = new TrackerSignal();
        signal.actionTracker = true;
        signal.category = category;
        signal.label = label;
        signal.actionToTrack = actionName;
        signal.eventValue = value;

        publish(signal);
    }

    /**
     * The label stays "" and the value stays null, so the result equals the signal from
     * trackAction("button_click", actionName).
     */
    public static void trackButtonClick(String actionName) {
        TrackerSignal signal = new TrackerSignal();
        signal.category = "button_click";
        signal.actionTracker = true;
        signal.actionToTrack = actionName;

        publish(signal);
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof TrackerSignal)) {
            return false;
        }

        TrackerSignal that = (TrackerSignal) o;

        // Compares every field, so two identical tracking calls produce equal signals, and a
        // screen event never equals an action event.
        return Objects.equal(this.actionToTrack, that.actionToTrack)
                && Objects.equal(this.category, that.category)
                && Objects.equal(this.label, that.label)
                && Objects.equal(this.eventValue, that.eventValue)
                && Objects.equal(this.screenTracker, that.screenTracker)
                && Objects.equal(this.screenToTrack, that.screenToTrack)
                && Objects.equal(this.actionTracker, that.actionTracker);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(category, label, eventValue, actionToTrack, screenToTrack, screenTracker, actionTracker);
    }

    private static void publish(TrackerSignal signal) {
        subject.onNext(signal);
    }
}
