/*
 * Carries a snackbar message from any caller to subscribers through one static BehaviorSubject,
 * which replays the latest message to each new subscriber. empty() publishes a message-less signal
 * so that the replayed value can be cleared, and subscribers detect that signal with isEmpty().
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ShowSnackbarSignal {

    private static Observable<ShowSnackbarSignal> observable;

    private static BehaviorSubject<ShowSnackbarSignal> subject = BehaviorSubject.create();

    /**
     * Its message is null; isEmpty() compares other signals against this instance.
     */
    private static ShowSnackbarSignal EMPTY = new ShowSnackbarSignal();

    private String message;

    public static Observable<ShowSnackbarSignal> observe() {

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
     * Equality goes through getMessage(), so a null message and "" both count as empty:
     * showMessage("") and showMessage(null) both give signals whose isEmpty() is true.
     */
    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public static void showMessage(String message) {
        ShowSnackbarSignal signal = new ShowSnackbarSignal();
        signal.message = message;

        publish(signal);
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof ShowSnackbarSignal)) {
            return false;
        }

        ShowSnackbarSignal that = (ShowSnackbarSignal) o;

        return Objects.equal(this.getMessage(), that.getMessage());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message);
    }

    public String getMessage() {
        // Maps a null message to an empty string, which equals() relies on.
        return message != null ? message : "";
    }

    private static void publish(ShowSnackbarSignal signal) {
        subject.onNext(signal);
    }
}
