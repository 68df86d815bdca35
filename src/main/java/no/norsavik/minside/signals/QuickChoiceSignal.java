/*
 * Broadcasts which quick choice was made last, absent, available or quick settings, through a
 * BehaviorSubject, so a new subscriber first receives the most recent signal and then the later
 * ones. Each update method builds a signal with one flag set, logs it under the SIGNAL tag and
 * publishes it. observeWithoutStoredChoice lets a subscriber drop a replayed absent or available
 * choice.
 */
package no.norsavik.minside.signals;

import android.util.Log;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class QuickChoiceSignal {
    private static Observable<QuickChoiceSignal> observable;
    /**
     * The subject holds the latest signal; before anything is published getValue() returns null
     * and a new subscriber receives nothing up front.
     */
    private static BehaviorSubject<QuickChoiceSignal> subject = BehaviorSubject.create();

    private boolean isAbsentSetting, isQuickSettings, isAvailableSetting;

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof QuickChoiceSignal))
            return false;

        final QuickChoiceSignal that = (QuickChoiceSignal) o;
        if (isAbsentSetting != that.isAbsentSetting)
            return false;

        if (isQuickSettings != that.isQuickSettings)
            return false;

        // Equality covers only the three flags, so any two absent signals are equal, and likewise
        // for the other kinds.
        return isAvailableSetting == that.isAvailableSetting;
    }

    @Override
    public int hashCode() {
        int result = (isAbsentSetting ? 1 : 0);
        result = 31 * result + (isQuickSettings ? 1 : 0);
        result = 31 * result + (isAvailableSetting ? 1 : 0);
        return result;
    }

    public boolean isAvailableSetting() {
        return isAvailableSetting;
    }

    public static Observable<QuickChoiceSignal> observe() {
        if (observable == null)
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });

        return observable;
    }

    /**
     * Like observe, but a stored absent or available choice is not replayed to the new subscriber;
     * a stored quick settings signal still is.
     */
    public static Observable<QuickChoiceSignal> observeWithoutStoredChoice() {
        // With an absent or available signal stored this gives skip(1), dropping the replay; with
        // a quick settings signal stored or nothing stored it gives skip(0), so everything comes
        // through.
        QuickChoiceSignal stored = subject.getValue();
        return observe().skip(stored != null && !stored.isQuickSettings() ? 1 : 0);
    }

    public static void updateQuicksettings() {
        final QuickChoiceSignal signal = new QuickChoiceSignal();
        signal.isQuickSettings = true;
        Log.d("SIGNAL", "Quicksettings");
        publish(signal);
    }

    public static void updateAbsenceSetting() {
        final QuickChoiceSignal signal = new QuickChoiceSignal();
        Log.d("SIGNAL", "isAbsentSetting");
        signal.isAbsentSetting = true;
        publish(signal);
    }

    public static void updateAvailableSetting() {
        final QuickChoiceSignal signal = new QuickChoiceSignal();
        Log.d("SIGNAL", "isAvailableSetting");
        signal.isAvailableSetting = true;
        publish(signal);
    }

    public boolean isAbsentSetting() {
        return isAbsentSetting;
    }

    public boolean isQuickSettings() {
        return isQuickSettings;
    }

    private static void publish(final QuickChoiceSignal signal) {
        subject.onNext(signal);
    }
}
