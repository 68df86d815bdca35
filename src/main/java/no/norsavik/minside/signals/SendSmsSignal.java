/*
 * Requests sending an SMS by publishing a signal with a number, message text and a hidden flag on
 * a PublishSubject, so subscribers get only signals published after they subscribe. sendSms and
 * sendSmsHidden differ only in that flag. empty() publishes a shared default instance that
 * isEmpty() recognises through equals.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SendSmsSignal
{
    private static Observable<SendSmsSignal> observable;
    private static PublishSubject<SendSmsSignal> subject = PublishSubject.create();
    /**
     * Shared default instance with both strings null and sendHidden false, published by empty()
     * and used as the reference in isEmpty().
     */
    private static SendSmsSignal EMPTY = new SendSmsSignal();

    private String message, number;
    private boolean sendHidden;

    public static Observable<SendSmsSignal> observe()
    {
        if (observable == null)
        {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }

        return observable;
    }

    public static void empty()
    {
        publish(EMPTY);
    }

    public boolean isEmpty()
    {
        return equals(EMPTY);
    }

    public static void sendSms(final String number, final String message)
    {
        final SendSmsSignal signal = new SendSmsSignal();
        signal.message = message;
        signal.number = number;
        signal.sendHidden = false;
        publish(signal);
    }

    public static void sendSmsHidden(final String number, final String message)
    {
        final SendSmsSignal signal = new SendSmsSignal();
        signal.message = message;
        signal.number = number;
        signal.sendHidden = true;
        publish(signal);
    }

    /**
     * Compares through the getters, so a null number equals "0" and a null message equals ""; for
     * example, sendSms("0", "") produces a signal for which isEmpty() is true.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof SendSmsSignal))
        {
            return false;
        }

        SendSmsSignal that = (SendSmsSignal) o;

        return Objects.equal(getMessage(), that.getMessage())
                && Objects.equal(getNumber(), that.getNumber())
                && Objects.equal(sendHidden, that.sendHidden);
    }

    @Override
    public int hashCode()
    {
        // Uses the same three values as equals, also through the getters, so signals that compare
        // equal hash equally.
        return Objects.hashCode(getMessage(), sendHidden, getNumber());
    }

    //Getters
    public String getMessage()
    {
        return message == null ? "" : message;
    }

    public String getNumber()
    {
        // A missing number is reported as "0" rather than null, which is also the value equals and
        // hashCode see.
        return number == null ? "0" : number;
    }

    private static void publish(final SendSmsSignal signal)
    {
        subject.onNext(signal);
    }

    public boolean isSendHidden() {
        return sendHidden;
    }
}
