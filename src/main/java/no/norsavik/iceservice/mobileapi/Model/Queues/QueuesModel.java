/*
 * Pairs an integer agent status with the list of queues it came with; neither value is checked or
 * changed here.
 */
package no.norsavik.iceservice.mobileapi.Model.Queues;

import java.util.List;

public class QueuesModel {
    private int agentStatus;

    public int getAgentStatus() {
        return agentStatus;
    }

    public List<QueueModel> getQueues() {
        return Queues;
    }

    private List<QueueModel> Queues;

    public QueuesModel(int agentStatus, List<QueueModel> queues) {
        this.agentStatus = agentStatus;
        Queues = queues;
    }
}
