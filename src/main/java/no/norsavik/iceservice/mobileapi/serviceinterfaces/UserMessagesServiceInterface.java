package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.UserMessageModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Returns all user messages as a list in one call; no paging parameters are taken.
 */
public interface UserMessagesServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request list of user messages.
     * @return The Http response as a list of UserMessageModel objects.
     */
    public Observable<List<UserMessageModel>> requestUserMessages();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
