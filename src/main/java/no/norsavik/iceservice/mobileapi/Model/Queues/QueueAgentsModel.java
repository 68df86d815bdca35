/*
 * Wraps the list of agents for a queue, storing the list passed in and returning that same
 * reference.
 */
package no.norsavik.iceservice.mobileapi.Model.Queues;

import java.util.List;

public class QueueAgentsModel {
    public List<QueueAgentModel> getQueuemembers() {
        return Queuemembers;
    }

    public QueueAgentsModel(List<QueueAgentModel> queuemembers) {
        Queuemembers = queuemembers;
    }

    private List<QueueAgentModel> Queuemembers;
}
