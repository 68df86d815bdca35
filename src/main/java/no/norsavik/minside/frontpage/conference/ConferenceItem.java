/*
 * Conference row model that is built through a Builder, written to and read from a Parcel, and
 * turned into share text. Missing fields are filled in by the getters: pin "0", phone number 0,
 * duration 60 and the current moment as start time. The start time decides both the heading group
 * (today or later) and the view type reported to the adapter. equals compares through the getters,
 * so null fields match their defaults.
 */
package no.norsavik.minside.frontpage.conference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ConferenceItem extends ConferenceListItem {


    private String pin;

    private DateTime startTime;

    private Number phoneNumber;

    private Number duration;

    /**
     * Reference instance used by isEmpty. Its start time is the moment this field was initialised,
     * so equality with it also requires that exact start time.
     */
    public static ConferenceItem EMPTY = ConferenceItem.conference()
            .setPhoneNumber(0)
            .setPin("0")
            .setStartTime(new DateTime())
            .setDuration(0)
            .build();

    public static final Parcelable.Creator<ConferenceItem> CREATOR = new Parcelable.Creator<ConferenceItem>() {
        @Override
        public ConferenceItem createFromParcel(Parcel in) {
            return new ConferenceItem(in);
        }

        @Override
        public ConferenceItem[] newArray(int size) {
            return new ConferenceItem[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them: pin, then start time as a
     * string, then phone number and duration as ints.
     */
    protected ConferenceItem(Parcel in) {
        this.pin = in.readString();
        this.startTime = DateTime.parse(in.readString());
        this.phoneNumber = in.readInt();
        this.duration = in.readInt();
    }

    private ConferenceItem() {

    }

    /**
     * Writes the same defaults the getters use for missing values, narrowing both numbers with
     * intValue. A null start time is written as the current moment, because getStartTime fills it
     * in.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pin != null ? pin : "0");
        parcel.writeString(getStartTime().toString());
        parcel.writeInt(phoneNumber != null ? phoneNumber.intValue() : 0);
        parcel.writeInt(duration != null ? duration.intValue() : 60);
    }

    public static enum HEADING_TYPE {
        TODAY, LATER, UNKNOWN
    }

    public String getConferenceInviteHeading(Context context) {
        return context.getString(R.string.phone_conference_invite_heading);
    }

    public String getConferenceInviteBody(Context context) {
        // Prints the weekday, day, abbreviated month, the literal kl and 24-hour time in the
        // default locale. The next line capitalises the first letter, since the locale may print
        // the weekday in lowercase.
        String startTime = DateTimeFormat.forPattern("EEEE d. MMM 'kl' HH:mm").print(this.getStartTime());
        startTime = startTime.substring(0, 1).toUpperCase() + startTime.substring(1); // Set first letter to uppercase

        // Fills the share text resource with the pin, the display-formatted phone number and the
        // capitalised start time, in that argument order.
        return context.getString(R.string.share_conference_body_text, this.getPin().toString(),
                IcePhoneNumberFormatter.formatPhoneNumberForDisplay(this.getPhoneNumber().toString()), startTime);
    }

    public String getPin() {
        return pin != null ? pin : "0";
    }

    public Number getPhoneNumber() {
        return phoneNumber != null ? phoneNumber : 0;
    }

    /**
     * Falls back to 60 when no duration was set, which is the case for every item built by
     * ConferenceMapper.
     */
    public Number getDuration() {
        return duration != null ? duration : 60;
    }

    /**
     * A missing start time is replaced by a fresh now on every call, so repeated calls on such an
     * item return different values.
     */
    public DateTime getStartTime() {
        return  startTime != null ? startTime : DateTime.now();
    }

    /**
     * Anything before midnight at the start of tomorrow counts as TODAY, including start times
     * already in the past. From that midnight onward it is LATER. UNKNOWN is never returned here.
     */
    public HEADING_TYPE getHeadingType() {
        DateTime tomorrow = new DateTime().plusDays(1).withTimeAtStartOfDay();
        if (getStartTime().isBefore(tomorrow)) {
            // Conference is scheduled Today
            return HEADING_TYPE.TODAY;
        } else {
            return HEADING_TYPE.LATER;
        }
    }

    /**
     * Collects values and copies them into a new item on build. Fields left unset stay null in the
     * item and are covered by the getters' defaults.
     */
    public static class Builder {
        private Number phoneNumber;
        private String pin;
        private DateTime startTime;
        private Number duration;

        private Builder() {

        }

        public Builder setPhoneNumber(Number phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        public Builder setDuration(Number duration) {
            this.duration = duration;
            return this;
        }

        public Builder setStartTime(DateTime startTime) {
            this.startTime = startTime;
            return this;
        }

        public ConferenceItem build() {
            ConferenceItem change = new ConferenceItem();
            change.phoneNumber = this.phoneNumber;
            change.pin = this.pin;
            change.startTime = this.startTime;
            change.duration = this.duration;

            return change;
        }
    }

    public static Builder conference() {
        return new Builder();
    }


    /**
     * Maps the heading group onto the adapter view type, so a conference today and a later one
     * inflate different layouts.
     */
    @Override
    public int getItemType() {
        if (getHeadingType().equals(ConferenceItem.HEADING_TYPE.TODAY)) {
            return ITEM_TYPE_CONFERENCE_TODAY;
        } else {
            return ITEM_TYPE_CONFERENCE_LATER;
        }
    }

    /**
     * Compares through the getters, so a null pin equals "0" and a null duration equals 60. Number
     * equality depends on the boxed type: Integer 0 and Long 0 are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConferenceItem))
            return false;
        ConferenceItem that = (ConferenceItem) o;
        return Objects.equal(this.getPin(), that.getPin()) &&
                Objects.equal(this.getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equal(this.getStartTime(), that.getStartTime()) &&
                Objects.equal(this.getDuration(), that.getDuration());
    }

    /**
     * True only when all four values match EMPTY, including its start time.
     */
    public boolean isEmpty() {
        return equals(EMPTY);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pin, phoneNumber, startTime, duration);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
