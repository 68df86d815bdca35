/*
 * Broadcasts which content the base fragment should show through one process-wide BehaviorSubject,
 * so a subscriber that joins later still receives the most recent signal. frontPage() is the only
 * method that publishes, and its signal always carries Content.FRONTPAGE. observe() hands out a
 * single cached view of the subject that rethrows errors as RuntimeException.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BaseFragmentContentSignal {
    private static BehaviorSubject<BaseFragmentContentSignal> subject = BehaviorSubject.create();
    private static Observable<BaseFragmentContentSignal> observable;

    public static Observable<BaseFragmentContentSignal> observe() {
        if (observable == null) {
            // Built once and cached, so every observer shares this Observable. asObservable keeps
            // onNext out of callers' reach, which leaves publishing to this class.
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    private Content currentContent;

    public enum Content {
        FRONTPAGE
    }

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof BaseFragmentContentSignal))
            return false;

        BaseFragmentContentSignal l = (BaseFragmentContentSignal) obj;
        return Objects.equal(currentContent, l.currentContent);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(currentContent);
    }

    public static void frontPage() {
        BaseFragmentContentSignal signal = new BaseFragmentContentSignal();
        signal.currentContent = Content.FRONTPAGE;
        publish(signal);
    }

    public Content getCurrentContent() {
        return currentContent;
    }

    private static void publish(BaseFragmentContentSignal signal) {
        subject.onNext(signal);
    }
}
