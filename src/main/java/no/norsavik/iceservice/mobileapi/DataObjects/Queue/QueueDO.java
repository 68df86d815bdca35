/*
 * One queue entry filled by Gson with an id, a name, an active flag and counts of logged-in and
 * active agents, each mapped by its SerializedName key. The counts are ints and default to 0 when
 * their keys are missing, and the flag defaults to false, so a zero cannot be told apart from an
 * absent value.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Queue;

import com.google.gson.annotations.SerializedName;

public class QueueDO {
    @SerializedName("AgentsActive")
    private int AgentsActive;

    @SerializedName("IsActive")
    private boolean active;
    @SerializedName("AgentsLoggedIn")
    private int agentsLoggedIn;
    @SerializedName("Name")
    private String name;
    @SerializedName("Qid")
    private String qid;

    public String getQid() {
        return qid;
    }

    public String getName() {
        return name;
    }

    public int getAgentsLoggedIn() {
        return agentsLoggedIn;
    }

    public int getAgentsActive() {
        return AgentsActive;
    }

    public boolean isActive() {
        return active;
    }
}
