/*
 * Tells the login screen whether to show or hide its top bar by publishing signals on a shared
 * BehaviorSubject, so a new subscriber immediately receives the most recent request. publish is
 * private and called only from hide and show, so every published signal carries exactly one
 * Action. For those signals exactly one of isHide and isShow is true.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LoginScreenTopbarVisibilitySignal {
    private static BehaviorSubject<LoginScreenTopbarVisibilitySignal> subject = BehaviorSubject.create();
    private static Observable<LoginScreenTopbarVisibilitySignal> observable;

    public static Observable<LoginScreenTopbarVisibilitySignal> observe() {
        if (observable == null) {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    /**
     * Null only on instances made with the implicit constructor. Those cannot be published, and
     * both isHide and isShow return false for them.
     */
    private Action currentAction;

    public enum Action {
        HIDE, SHOW
    }

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof LoginScreenTopbarVisibilitySignal))
            return false;

        LoginScreenTopbarVisibilitySignal l = (LoginScreenTopbarVisibilitySignal) obj;
        // Equality depends only on the action, so any two hide signals are equal.
        return Objects.equal(currentAction, l.currentAction);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(currentAction);
    }

    public static void hide() {
        LoginScreenTopbarVisibilitySignal signal = new LoginScreenTopbarVisibilitySignal();
        signal.currentAction = Action.HIDE;
        publish(signal);
    }

    public static void show() {
        LoginScreenTopbarVisibilitySignal signal = new LoginScreenTopbarVisibilitySignal();
        signal.currentAction = Action.SHOW;
        publish(signal);
    }

    public boolean isHide() {
        return currentAction == Action.HIDE;
    }

    public boolean isShow() {
        return currentAction == Action.SHOW;
    }

    private static void publish(LoginScreenTopbarVisibilitySignal signal) {
        subject.onNext(signal);
    }
}
