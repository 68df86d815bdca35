/*
 * Announces the department chosen as a filter by publishing a signal with its id on a shared
 * BehaviorSubject, which replays the latest choice to each new subscriber. filterSelected is the
 * only way to publish. observe returns one cached read-only Observable that rethrows errors as
 * RuntimeException.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FilterSelectedSignal {

    private static BehaviorSubject<FilterSelectedSignal> subject = BehaviorSubject.create();
    private static Observable<FilterSelectedSignal> observable;

    public static Observable<FilterSelectedSignal> observe() {
        if (observable == null) {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    /* Fields */
    private  Number departmentId;

    /* Modifiers */

    public static void filterSelected(Number departmentId) {
        FilterSelectedSignal signal = new FilterSelectedSignal();
        // The id is not checked, so null is published as given; Objects.equal treats two null ids
        // as equal.
        signal.departmentId = departmentId;
        publish(signal);
    }


    /* Equals & hashcode*/

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof FilterSelectedSignal))
            return false;

        FilterSelectedSignal l = (FilterSelectedSignal) obj;
        return Objects.equal(departmentId, l.departmentId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(departmentId);
    }

    /* Utilities */

    public Number getDepartmentId() {
        return departmentId;
    }

    /* Broadcast */
    private static void publish(FilterSelectedSignal signal) {
        subject.onNext(signal);
    }


}
