/*
 * Conference entry read from JSON, with id, timing, dial-in number, PIN and active and planned
 * flags. The id, duration and minutes getters return "0" and the date-time getter returns an empty
 * string when the field is null, while number and PIN can return null.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Conference;

import com.google.gson.annotations.SerializedName;

public class ConferenceDO {
    @SerializedName("Id")
    private String id;
    @SerializedName("IsActive")
    private boolean active;
    @SerializedName("Duration")
    private String duration;
    @SerializedName("MinutesLasted")
    private String minutesLasted;
    @SerializedName("ConferenceDateTime")
    private String conferenceDateTime;
    @SerializedName("Number")
    private String number;
    @SerializedName("Pin")
    private String pin;
    @SerializedName("IsPlanned")
    private boolean planned;

    /**
     * The default applies only to null; an empty string from the JSON is returned unchanged,
     * unlike NumberDO.getNumber.
     */
    public String getId() {
        return id == null ? "0" : id;
    }

    public boolean isActive() {
        return active;
    }

    public String getDuration() {
        return duration == null ? "0" : duration;
    }

    public String getMinutesLasted() {
        return minutesLasted == null ? "0" : minutesLasted;
    }

    public String getConferenceDateTime() {
        return conferenceDateTime == null ? "" : conferenceDateTime;
    }

    public String getNumber() {
        return number;
    }

    public String getPin() {
        return pin;
    }

    public boolean isPlanned() {
        return planned;
    }
}
