/*
 * Asks the menu to open, lock or unlock by publishing a signal on a shared BehaviorSubject that
 * replays the last request to new subscribers. open, lock and unlock each create a fresh signal
 * and set a single flag before publishing it.
 */
package no.norsavik.minside.signals;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class MenuControlSignal {
    private static BehaviorSubject<MenuControlSignal> subject = BehaviorSubject.create();
    private static Observable<MenuControlSignal> observable;

    public static Observable<MenuControlSignal> observe() {
        if (observable == null) {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    /**
     * Exactly one flag is true in each published signal. equals is not overridden, so two signals
     * compare by identity even when they carry the same flag.
     */
    private boolean isOpen, isLock, isUnlock;

    public static void open() {
        MenuControlSignal signal = new MenuControlSignal();
        signal.isOpen = true;
        publish(signal);
    }

    public static void lock() {
        MenuControlSignal signal = new MenuControlSignal();
        signal.isLock = true;
        publish(signal);
    }

    public static void unlock() {
        MenuControlSignal signal = new MenuControlSignal();
        signal.isUnlock = true;
        publish(signal);
    }

    private static void publish(MenuControlSignal signal) {
        subject.onNext(signal);
    }

    public boolean isOpen() { return isOpen; }

    public boolean isLock() { return isLock; }

    public boolean isUnlock() { return isUnlock; }
}
