/*
 * Passes contact-picker requests and results around as signals on a PublishSubject. A screen asks
 * for a phonebook pick tagged with a whosAsking code, and the result comes back through
 * numberSelected carrying a name, a number and a code. removeNumber, empty and permissionAsked
 * carry the other requests. Subscribers get only signals published after they subscribe and read
 * flags and payload through getters, where name and number never come back null.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SelectNumberFromContactsSignal
{
    /**
     * Codes passed as whosAsking and copied into the signal unchanged; this class does not check
     * them against this list.
     */
    public static final int TRANSFER_CALL_IS_ASKING = 1;
    public static final int TRANSFER_CALL_COLLEAGUE_IS_ASKING = 2;
    public static final int VIP_NUMBER_IS_ASKING = 3;
    public static final int CONFERENCE_IS_ASKING = 4;
    public static final int GIFTING_IS_ASKING = 5;
    public static final int TRANSFER_ONGOING_CALL_IS_ASKING = 6;



    private static Observable<SelectNumberFromContactsSignal> observable;
    private static PublishSubject<SelectNumberFromContactsSignal> subject = PublishSubject.create();
    /**
     * Shared all-default instance published by empty() and used by isEmpty() as the reference
     * value.
     */
    private static SelectNumberFromContactsSignal EMPTY = new SelectNumberFromContactsSignal();

    /**
     * hasAskedPermission is set only by permissionAsked; the other flags are each set by one
     * factory.
     */
    private boolean isSelectFromPhonebook, isNumberSelected, isRemoveNumber, hasAskedPermission;
    private int whosAsking;
    private String name, number;

    public static Observable<SelectNumberFromContactsSignal> observe()
    {
        if (observable == null)
        {
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }

        return observable;
    }

    public static void selectFromPhonebook(final int whosAsking)
    {
        final SelectNumberFromContactsSignal signal = new SelectNumberFromContactsSignal();
        signal.isSelectFromPhonebook = true;
        signal.whosAsking = whosAsking;
        publish(signal);
    }

    /**
     * The code passed here is stored as given; nothing in this class ties it to an earlier
     * selectFromPhonebook call.
     */
    public static void numberSelected(final String name, final String number, final int whosAsking)
    {
        final SelectNumberFromContactsSignal signal = new SelectNumberFromContactsSignal();
        signal.isNumberSelected = true;
        signal.name = name;
        signal.number = number;
        signal.whosAsking = whosAsking;
        publish(signal);
    }

    public static void removeNumber(final String number)
    {
        final SelectNumberFromContactsSignal signal = new SelectNumberFromContactsSignal();
        signal.isRemoveNumber = true;
        signal.number = number;
        publish(signal);
    }

    public static void empty()
    {
        publish(EMPTY);
    }

    /**
     * Sets the flag on the given object itself and republishes that same object, so anyone still
     * holding it sees the change.
     */
    public static void permissionAsked(SelectNumberFromContactsSignal signal) {
        signal.hasAskedPermission = true;
        publish(signal);
    }

    /**
     * Equality ignores whosAsking and hasAskedPermission, so requests from different callers with
     * the same flags, name and number are equal, and isEmpty() is true for any signal whose three
     * compared flags are false and whose name and number are both null.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof SelectNumberFromContactsSignal))
        {
            return false;
        }

        SelectNumberFromContactsSignal that = (SelectNumberFromContactsSignal) o;

        return Objects.equal(isSelectFromPhonebook, that.isSelectFromPhonebook)
                && Objects.equal(isNumberSelected, that.isNumberSelected)
                && Objects.equal(name, that.name)
                && Objects.equal(number, that.number)
                && Objects.equal(isRemoveNumber, that.isRemoveNumber);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(isSelectFromPhonebook, isNumberSelected, name, number, isRemoveNumber);
    }

    //Getters
    public boolean isSelectFromPhonebook()
    {
        return isSelectFromPhonebook;
    }

    public boolean isNumberSelected()
    {
        return isNumberSelected;
    }

    public boolean isRemoveNumber()
    {
        return isRemoveNumber;
    }

    public String getName()
    {
        // A null name becomes an empty string, so callers can use the result without a null check.
        return name == null ? "" : name;
    }

    public String getNumber()
    {
        return number == null ? "" : number;
    }

    public int whosAsking() {
        return whosAsking;
    }

    public boolean isEmpty()
    {
        return equals(EMPTY);
    }

    private static void publish(final SelectNumberFromContactsSignal signal)
    {
        subject.onNext(signal);
    }

    public boolean isHasAskedPermission() {
        return hasAskedPermission;
    }
}
