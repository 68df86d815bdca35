/*
 * Top-level queue listing: an AgentStatus integer, 0 when absent, plus the Queues array of QueueDO
 * entries, null when absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Queue;

import com.google.gson.annotations.SerializedName;

public class QueuesDO {
    @SerializedName("AgentStatus")
    private int agentStatus;

    public int getAgentStatus() {
        return agentStatus;
    }

    public QueueDO[] getQueues() {
        return Queues;
    }

    @SerializedName("Queues")
    private QueueDO[] Queues;
}
