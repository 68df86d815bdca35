/*
 * Maps queue data objects to QueueModel, holding the queue id, name, logged-in and active agent
 * counts and an active flag. A null single object gives null, a null array gives an empty list,
 * and QueuesMapper calls the array overload.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueModel;

public class QueueMapper {
    private QueueMapper() {}

    public static QueueModel map(QueueDO queueDO) {
        if (queueDO == null) {
            return null;
        }

        return createModelFromDO(queueDO);
    }

    public static List<QueueModel> map(QueueDO[] queueDOS) {
        if (queueDOS == null) {
            return new ArrayList<>();
        }

        List<QueueModel> models = new ArrayList<>(queueDOS.length);
        for (QueueDO queueDO : queueDOS) {
            models.add(createModelFromDO(queueDO));
        }
        return models;
    }

    /**
     * The counts are copied unchanged; nothing checks that active agents do not exceed logged-in
     * agents.
     */
    @NonNull
    private static QueueModel createModelFromDO(QueueDO queueDO) {
        return new QueueModel(
                queueDO.getQid(),
                queueDO.getName(),
                queueDO.getAgentsLoggedIn(),
                queueDO.getAgentsActive(),
                queueDO.isActive());
    }
}
