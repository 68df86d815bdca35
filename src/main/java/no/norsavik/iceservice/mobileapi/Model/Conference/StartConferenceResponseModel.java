/*
 * Carries the id returned when a conference is started, with EMPTY holding an empty id.
 */
package no.norsavik.iceservice.mobileapi.Model.Conference;

public class StartConferenceResponseModel {
    public static StartConferenceResponseModel EMPTY  = new StartConferenceResponseModel("");
    private String id;

    public StartConferenceResponseModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
