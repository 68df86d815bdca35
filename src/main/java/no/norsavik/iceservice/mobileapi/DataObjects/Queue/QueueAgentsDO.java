/*
 * Wraps the QueueAgents JSON array of agent entries; the getter returns null when that key is
 * absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Queue;

import com.google.gson.annotations.SerializedName;

public class QueueAgentsDO {
    @SerializedName("QueueAgents")
    private QueueAgentDO[] queueAgents;

    public QueueAgentDO[] getQueueAgents() {
        return queueAgents;
    }
}
