/*
 * Fetches the members of one queue, identified by a queue number, and emits them as a single
 * QueueAgentsModel through an RxJava Observable. Each subscription builds a ServiceListener bound
 * to its subscriber and creates a QueueMemberRequest whose Volley listeners forward to it. It tags
 * the request, attaches the IceApiManager credentials when set, and queues the request on the
 * backend's request queue. Success data passes through QueueAgentsMapper, and Volley errors become
 * ServiceError. Unsubscribing cancels the single request, and cancelRequests cancels all requests
 * with REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueAgentsDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentsModel;
import no.norsavik.iceservice.mobileapi.mappers.QueueAgentsMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.QueueMemberRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.QueueAgentsServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Service class implementation for {@link QueueAgentsServiceInterface}.
 * Requests the members of a given queue from backend and returns a {@link QueueAgentsModel} object.
 */
public class QueueAgentsService extends IceApiServiceBase implements QueueAgentsServiceInterface {

    /**
     * Common tag for every members request, e.g. "QueueAgentsService.QUEUES_AGENTS_REQUEST_TAG";
     * cancelRequests matches on it.
     */
    public static final String REQUEST_TAG = QueueAgentsService.class.getSimpleName()
            .concat(".QUEUES_AGENTS_REQUEST_TAG");

    public QueueAgentsService(final Context context) {
        super(context);
    }

    @Override
    public Observable<QueueAgentsModel> getMembers(String queueNr) {
        // Nothing is sent until subscription, and each subscription sends its own request for the
        // queueNr captured here.
        return Observable.create(new Observable.OnSubscribe<QueueAgentsModel>() {
            @Override
            public void call(final Subscriber<? super QueueAgentsModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueueAgentsDO response) {
                        // The unsubscribed check stops a late reply from reaching a disposed
                        // subscriber; otherwise it emits one model and then completes.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueueAgentsMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        // Errors end the stream for a live subscriber; after unsubscribing they
                        // are silently dropped.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                QueueMemberRequest request = new QueueMemberRequest(queueNr,createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // Credentials come from the IceApiManager singleton and are attached only when it
                // reports them as set.
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                // The request runs asynchronously; the listeners built above receive its result
                // later.
                backend.getRequestQueue().add(request);
                // Links cancellation to the subscription; CancelRequestOnUnsubscribe here accepts
                // an IceApiRequest, which QueueMemberRequest is passed as.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels every pending members request with REQUEST_TAG, whichever subscription started
        // it.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Callback interface used by service to inform about request result.
     */
    public interface ServiceListener {

        /**
         * Receives the parsed response from the Volley success listener before QueueAgentsMapper
         * is applied.
         */
        public void onRequestCompleted(QueueAgentsDO response);

        public void onRequestFailed(ServiceError error);
    }

    /**
     * Volley error listener implementation. If error occurs service translate it to {@link ServiceError}.
     *
     * @param serviceListener listener interface to service error callback.
     * @return volley error listener implementation
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return error -> {
            // ServiceError.getServiceError turns each Volley error into the ServiceError type that
            // subscribers receive.
            serviceListener.onRequestFailed(ServiceError.getServiceError(error));
        };
    }

    /**
     * Volley success listener implementation. On success passes the obtained queue agents to the service listener.
     *
     * @param serviceListener listener interface to service result callback.
     * @return volley success listener implementation
     */
    private Response.Listener<QueueAgentsDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return response -> {
            // Pure pass-through; mapping to QueueAgentsModel happens in getMembers.
            serviceListener.onRequestCompleted(response);
        };
    }

    /**
     * Lets an Rx subscriber's unsubscribe cancel the underlying Volley request.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        /**
         * Flips to true only inside unsubscribe, after cancel has been called.
         */
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }
}
