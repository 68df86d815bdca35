package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Queues.QueuesModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Every call, including login and logout, yields a QueuesModel rather than a bare status.
 * addToQueue and removeFromQueue act on one queue by id, while loginQueues and logoutQueues act on
 * all queues.
 */
public interface QueuesServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request queues in service (login status, etc)
     * @return The Http response as a QueuesModel.
     */
    public Observable<QueuesModel> requestQueues();

    /**
     * Log in to specific queue
     * @param queueId - the queue ID
     * @return The Http response as a QueuesModel.
     */
    public Observable<QueuesModel> addToQueue(final String queueId);

    /**
     * Log out from specific queue
     * @param queueId - the queue ID
     * @return The Http response as a QueuesModel.
     */
    public Observable<QueuesModel> removeFromQueue(final String queueId);

    /**
     * Log in to all queues
     * @return The Http response as a QueuesModel.
     */
    public Observable<QueuesModel> loginQueues();

    /**
     * Log out of all queues
     * @return The Http response as a QueuesModel.
     */
    public Observable<QueuesModel> logoutQueues();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
