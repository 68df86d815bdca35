/*
 * Broadcasts changes to the logged-in user's UI model through one static BehaviorSubject, so a
 * subscriber that attaches later still receives the latest user info at once. userInfoChanged()
 * publishes a new model, and empty() publishes a signal without one, which subscribers recognise
 * with isEmpty().
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import no.norsavik.minside.login.UserInfoUIModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UserLoggedInSignal {

    private static Observable<UserLoggedInSignal> observable;

    private static BehaviorSubject<UserLoggedInSignal> subject = BehaviorSubject.create();

    /**
     * Holds a null model; isEmpty() compares other signals against this instance.
     */
    private static UserLoggedInSignal EMPTY = new UserLoggedInSignal();

    private UserInfoUIModel userInfoUIModel;

    public static Observable<UserLoggedInSignal> observe() {

        if (observable == null) {
            observable = subject.asObservable()
                    .doOnError(error -> {
                        throw new RuntimeException(error);
                    });
        }

        return observable;
    }

    public static void empty() {
        publish(EMPTY);
    }

    /**
     * True for any signal whose model is null, including one from userInfoChanged(null), because
     * equals() compares only the models.
     */
    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public static void userInfoChanged(UserInfoUIModel userInfoUIModel) {

        UserLoggedInSignal signal = new UserLoggedInSignal();
        signal.userInfoUIModel = userInfoUIModel;

        publish(signal);
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof UserLoggedInSignal)) {
            return false;
        }

        UserLoggedInSignal that = (UserLoggedInSignal) o;

        return Objects.equal(this.userInfoUIModel, that.userInfoUIModel);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userInfoUIModel);
    }

    /**
     * Can return null, both for the EMPTY signal and after userInfoChanged(null), so check
     * isEmpty() before using the result.
     */
    public UserInfoUIModel getUserInfoUIModel() {
        return userInfoUIModel;
    }

    private static void publish(UserLoggedInSignal signal) {
        subject.onNext(signal);
    }
}
