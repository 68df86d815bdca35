/*
 * Fetches the user's messages from the API and exposes them as an RxJava Observable that emits the
 * whole list once. Each subscription builds a UserMessageRequest, tags it, adds stored credentials
 * when set and queues it on the backend request queue. The Volley listeners hand the UserMessageDO
 * array to a ServiceListener, which maps it into a list of UserMessageModel or forwards a
 * ServiceError. Unsubscribing cancels the request, and cancelRequests cancels all requests with
 * this tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.UserMessageDO;
import no.norsavik.iceservice.mobileapi.Model.UserMessageModel;
import no.norsavik.iceservice.mobileapi.mappers.UserMessageMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.UserMessageRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UserMessagesServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class UserMessagesService extends IceApiServiceBase implements UserMessagesServiceInterface {

    public UserMessagesService(Context context) {
        super(context);
    }

    /**
     * The tag includes the class name, so cancelling by it does not affect requests from the other
     * services.
     */
    public static final String REQUEST_TAG = UserMessagesService.class.getSimpleName() + ".USER_MESSAGES_REQUEST_TAG";

    /**
     * Request user messages from the MobileApi.
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<List<UserMessageModel>> requestUserMessages() {
        // Lazy and cold: subscribing queues a new request each time, and nothing is fetched
        // beforehand.
        return Observable.create(new Observable.OnSubscribe<List<UserMessageModel>>() {
            @Override
            public void call(final Subscriber<? super List<UserMessageModel>> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(UserMessageDO[] response) {
                        // The response array is mapped in one call, and the result is emitted as a
                        // single List, not one item per message. After unsubscribe, the result is
                        // discarded.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(UserMessageMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        // Errors are suppressed once the subscriber has unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                UserMessageRequest request = new UserMessageRequest(createResponseSuccessListener(serviceListener),
                                                                    createErrorListener(serviceListener));
                // Setting the tag before queuing lets cancelRequests match the request from the
                // moment it enters the queue.
                request.setTag(REQUEST_TAG);
                // Credentials are read from the IceApiManager singleton at subscribe time. If none
                // are set, the request goes out without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(request);
                // Unsubscribing cancels this request. In RxJava 1, adding to an
                // already-unsubscribed subscriber unsubscribes the added subscription at once.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });

    }

    /**
     * Cancel existing service requests
     */
    @Override
    public void cancelRequests() {
        // Cancels every queued message request. Volley does not deliver cancelled requests, so
        // live subscribers receive nothing.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }


    /**
     * Return a error listener to notify about request errors, based on the given service listener.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The listener receives the ServiceError built from the VolleyError by
                // ServiceError.getServiceError.
                serviceListener.onRequestFailed(ServiceError.getServiceError(volleyError));
            }
        };
    }

    /**
     * Return a success listener to notify about successful requests, based on the given service listener.
     */
    private Response.Listener<UserMessageDO[]> createResponseSuccessListener(final ServiceListener serviceListener) {
        return new Response.Listener<UserMessageDO[]>() {
            @Override
            public void onResponse(UserMessageDO[] response) {
                serviceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Cancels the captured request on unsubscribe. The public flag records only that unsubscribe
     * was called.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
            this.request = request;
        }

        /**
         * Cancel the pending request.
         */
        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        /**
         * Check if this subscription is unsubscribed.
         */
        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }

    /**
     * Created once per subscription, capturing that subscriber. The success callback receives the
     * raw array before mapping.
     */
    public interface ServiceListener {
        void onRequestCompleted(UserMessageDO[] response);
        void onRequestFailed(ServiceError serviceError);
    }
}
