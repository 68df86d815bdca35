/*
 * Tells subscribers that future absence data should be refreshed: update() publishes a signal with
 * isUpdate true into a static BehaviorSubject, which also replays the last such signal to any
 * later subscriber.
 */
package no.norsavik.minside.signals;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UpdateFutureAbsenceSignal {

    private static Observable<UpdateFutureAbsenceSignal> observable;

    private static BehaviorSubject<UpdateFutureAbsenceSignal> subject = BehaviorSubject.create();

    /**
     * Only update() sets this to true; there is no equals override, so two published signals never
     * compare equal.
     */
    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public static Observable<UpdateFutureAbsenceSignal> observe() {

        if (observable == null) {
            observable = subject.asObservable()
                    .doOnError(error -> {
                        throw new RuntimeException(error);
                    });
        }

        return observable;
    }

    public static void update() {

        UpdateFutureAbsenceSignal signal = new UpdateFutureAbsenceSignal();
        signal.isUpdate = true;

        publish(signal);
    }

    private static void publish(UpdateFutureAbsenceSignal signal) {
        subject.onNext(signal);
    }
}
