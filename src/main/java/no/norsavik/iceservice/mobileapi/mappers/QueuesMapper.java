/*
 * Builds QueuesModel from a QueuesDO by copying the agent status and passing the queue array to
 * QueueMapper. A null single object gives null and a null array gives an empty list.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueuesDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueuesModel;

public class QueuesMapper {
    private QueuesMapper() {}

    public static QueuesModel map(QueuesDO queuesDO) {
        if (queuesDO == null) {
            return null;
        }

        return createModelFromDO(queuesDO);
    }

    public static List<QueuesModel> map(QueuesDO[] queuesDOS) {
        if (queuesDOS == null) {
            return new ArrayList<>();
        }

        List<QueuesModel> models = new ArrayList<>(queuesDOS.length);
        for (QueuesDO queuesDO : queuesDOS) {
            models.add(createModelFromDO(queuesDO));
        }
        return models;
    }

    /**
     * QueueMapper turns a null queue array into an empty list, so a model built here never holds a
     * null queue list.
     */
    @NonNull
    private static QueuesModel createModelFromDO(QueuesDO queuesDO) {
        return new QueuesModel(
                queuesDO.getAgentStatus(),
                QueueMapper.map(queuesDO.getQueues()));
    }
}
