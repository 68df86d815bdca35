/*
 * Wraps the agent array of a QueueAgentsDO into a QueueAgentsModel by handing that array to
 * QueueAgentMapper. A null single object gives null and a null array gives an empty list, through
 * one private builder.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueAgentsDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentsModel;

public class QueueAgentsMapper {
    private QueueAgentsMapper() {}

    public static QueueAgentsModel map(QueueAgentsDO queueAgentDO) {
        if (queueAgentDO == null) {
            return null;
        }

        return createModelFromDO(queueAgentDO);
    }

    public static List<QueueAgentsModel> map(QueueAgentsDO[] queueAgentDOS) {
        if (queueAgentDOS == null) {
            return new ArrayList<>();
        }

        List<QueueAgentsModel> models = new ArrayList<>(queueAgentDOS.length);
        for (QueueAgentsDO queueAgentDO : queueAgentDOS) {
            models.add(createModelFromDO(queueAgentDO));
        }
        return models;
    }

    /**
     * The agent array goes through QueueAgentMapper's array overload, which turns null into an
     * empty list, so a DO with no agent array still yields a model with an empty, non-null list.
     */
    @NonNull
    private static QueueAgentsModel createModelFromDO(QueueAgentsDO queueAgentDO) {
        return new QueueAgentsModel(
                QueueAgentMapper.map(queueAgentDO.getQueueAgents()));
    }
}
