package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentsModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Members are fetched per queue id; the result is one QueueAgentsModel for that queue.
 */
public interface QueueAgentsServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request all members in a queue
     * @param id - queue id
     * @return The Http response as a QueueAgentsModel.
     */
    public Observable<QueueAgentsModel> getMembers(final String id);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
