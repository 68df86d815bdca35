/*
 * Reply to an immediate conference start, giving the new conference id read from the ConferenceId
 * key.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Conference;

import com.google.gson.annotations.SerializedName;

public class StartConferenceNowResponseDO {
    @SerializedName("ConferenceId")
    private String id;

    public String getId() {
        return id;
    }
}
