/*
 * One agent entry parsed by Gson from IsActive, IsLoggedIn and Name; both flags are primitives, so
 * absent keys read as false rather than null, and a missing name reads as null.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Queue;

import com.google.gson.annotations.SerializedName;

public class QueueAgentDO {
    @SerializedName("IsActive")
    private boolean active;

    @SerializedName("IsLoggedIn")
    private boolean loggedIn;

    @SerializedName("Name")
    private String name;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
