/*
 * Maps queue agent data objects to QueueAgentModel, carrying a name and logged-in and active
 * flags. A null single object gives null and a null array gives an empty list. QueueAgentsMapper
 * uses the array overload for each agent list it converts.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueAgentDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentModel;

public class QueueAgentMapper {
    private QueueAgentMapper() {}

    public static QueueAgentModel map(QueueAgentDO queueAgentDO) {
        if (queueAgentDO == null) {
            return null;
        }

        return createModelFromDO(queueAgentDO);
    }

    public static List<QueueAgentModel> map(QueueAgentDO[] queueAgentDOS) {
        if (queueAgentDOS == null) {
            return new ArrayList<>();
        }

        // Sized to the array length, with one model per agent in the order received.
        List<QueueAgentModel> models = new ArrayList<>(queueAgentDOS.length);
        for (QueueAgentDO queueAgentDO : queueAgentDOS) {
            models.add(createModelFromDO(queueAgentDO));
        }
        return models;
    }

    /**
     * The logged-in and active flags are copied separately, and no rule here ties one to the
     * other.
     */
    @NonNull
    private static QueueAgentModel createModelFromDO(QueueAgentDO queueAgentDO) {
        return new QueueAgentModel(
                queueAgentDO.getName(),
                queueAgentDO.isLoggedIn(),
                queueAgentDO.isActive());
    }
}
