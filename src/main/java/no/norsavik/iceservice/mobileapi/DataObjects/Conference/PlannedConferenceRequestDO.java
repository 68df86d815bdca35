/*
 * Request body for scheduling a conference, with the start time and duration sent as strings.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Conference;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class PlannedConferenceRequestDO {
    @SerializedName("ConferenceDateTime")
    private String startTime;

    @SerializedName("Duration")
    private String duration;

    /**
     * Joda DateTime.toString yields ISO 8601 text; a null argument throws NullPointerException.
     */
    public PlannedConferenceRequestDO(DateTime time, Number duration) {
        this.startTime = time.toString();
        this.duration = duration.toString();
    }
}
