/*
 * Publishes requests to call, forward a call to, or message a phone number on a shared
 * BehaviorSubject, which replays the latest request to each new subscriber. Each static factory
 * builds a fresh signal with at most one action flag set and pushes it through the private publish
 * method. dummy() publishes the number 0 with every flag false, so the latest replayed value then
 * asks for no action. Subscribers read the flags and getFullNumber to carry out the request.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class CallSignal {
    private static BehaviorSubject<CallSignal> subject = BehaviorSubject.create();
    private static Observable<CallSignal> observable;

    public static Observable<CallSignal> observe() {
        if (observable == null) {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }
        return observable;
    }

    private Number phoneNumber;
    private boolean isPlaceCall, isSendMessage, isForwardCall;

    public static void placeCall(Number phoneNumber) {
        CallSignal signal = new CallSignal();
        signal.phoneNumber = phoneNumber;
        signal.isPlaceCall = true;
        publish(signal);
    }

    public static void forwardCall(Number phoneNumber) {
        CallSignal signal = new CallSignal();
        signal.phoneNumber = phoneNumber;
        signal.isForwardCall = true;
        publish(signal);
    }

    public static void sendMessage(Number phoneNumber) {
        CallSignal signal = new CallSignal();
        signal.phoneNumber = phoneNumber;
        signal.isSendMessage = true;
        publish(signal);
    }

    public static void dummy() {
        CallSignal signal = new CallSignal();
        signal.phoneNumber = 0;
        signal.isSendMessage = false;
        signal.isPlaceCall = false;
        signal.isForwardCall = false;
        publish(signal);
    }

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof CallSignal))
            return false;

        CallSignal l = (CallSignal) obj;
        // Numbers are compared with equals, so an Integer and a Long of the same value give
        // unequal signals.
        return Objects.equal(phoneNumber, l.phoneNumber) &&
                Objects.equal(isPlaceCall, l.isPlaceCall) &&
                Objects.equal(isSendMessage, l.isSendMessage) &&
                Objects.equal(isForwardCall, l.isForwardCall);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(phoneNumber, isPlaceCall, isSendMessage, isForwardCall);
    }

    public String getFullNumber() {
        // Eight-digit numbers get the +47 prefix, so 12345678 gives "+4712345678". Longer numbers
        // get only a plus, so 4712345678 also gives "+4712345678". Shorter numbers are returned
        // unchanged, e.g. the dummy's 0 gives "0", and null gives an empty string.
        if (phoneNumber != null && phoneNumber.toString().length() == 8) {
            return "+47" + phoneNumber.toString();
        } else if (phoneNumber != null && phoneNumber.toString().length() > 8) {
            return "+" + phoneNumber;
        } else
            return phoneNumber != null ? phoneNumber.toString() : "";
    }

    public Number getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isSendMessage() {
        return isSendMessage;
    }

    public boolean isPlaceCall() {
        return isPlaceCall;
    }

    public boolean isForwardCall() {
        return isForwardCall;
    }

    private static void publish(CallSignal signal) {
        subject.onNext(signal);
    }
}
