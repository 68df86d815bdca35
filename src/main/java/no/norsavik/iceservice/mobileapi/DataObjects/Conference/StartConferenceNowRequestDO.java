/*
 * Request body that starts a conference at once with the given participants, sent as a JSON array
 * under Participants; the array is kept by reference.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Conference;

import com.google.gson.annotations.SerializedName;

public class StartConferenceNowRequestDO {
    @SerializedName("Participants")
    private String participants[];

    public StartConferenceNowRequestDO(String[] participants) {
        this.participants = participants;
    }

    public String[] getParticipants() {
        return participants;
    }
}
