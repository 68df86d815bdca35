/*
 * Runs five queue operations against the backend: list the user's queues, log in to or out of
 * queues, and add to or remove from a named queue. Each operation returns an Observable that emits
 * one QueuesModel. Every method follows the same path: a per-subscription ServiceListener, a
 * request built with listeners from the shared factory methods, REQUEST_TAG, optional
 * IceApiManager credentials, and then the backend queue. All five operations share one tag, so
 * cancelRequests cancels any mix of them. Two Subscription adapters exist because list, login and
 * logout cancel an IceApiRequest, while add and remove cancel an IceApiJsonRequest.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueuesDO;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueuesModel;
import no.norsavik.iceservice.mobileapi.mappers.QueuesMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.AddToQueueRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.QueuesLoginRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.QueuesLogoutRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.QueuesRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues.RemoveFromQueueRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.QueuesServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Service class implementation for {@link QueuesServiceInterface}.
 * Requests the user's queues, logs in to and out of queues, and adds to or removes from a queue.
 * Every request returns a {@link QueuesModel} object.
 */
public class QueuesService extends IceApiServiceBase implements QueuesServiceInterface {

    /**
     * One tag for all five request kinds, e.g. "QueuesService.QUEUES_REQUEST_TAG", so one
     * cancelRequests call reaches every kind.
     */
    public static final String REQUEST_TAG = QueuesService.class.getSimpleName()
            .concat(".QUEUES_REQUEST_TAG");

    public QueuesService(final Context context) {
        super(context);
    }

    @Override
    public Observable<QueuesModel> requestQueues() {
        // Deferred: the queues request is sent once per subscription, not when requestQueues is
        // called.
        return Observable.create(new Observable.OnSubscribe<QueuesModel>() {
            @Override
            public void call(final Subscriber<? super QueuesModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueuesDO response) {
                        // Emits one mapped QueuesModel and completes, unless the subscriber has
                        // already unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueuesMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        // A failure ends the stream for a live subscriber; after unsubscribing it
                        // is dropped.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                QueuesRequest request = new QueuesRequest(createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // The IceApiManager login is attached only when it reports credentials as set;
                // otherwise the request is queued without them.
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // QueuesRequest is cancelled through the IceApiRequest adapter when the subscriber
                // unsubscribes.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<QueuesModel> logoutQueues() {
        // Same pattern as requestQueues, but sends a logout request; the reply is also mapped to a
        // QueuesModel.
        return Observable.create(new Observable.OnSubscribe<QueuesModel>() {
            @Override
            public void call(final Subscriber<? super QueuesModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueuesDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueuesMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                QueuesLogoutRequest request = new QueuesLogoutRequest(createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // The same credential rule as requestQueues applies.
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // Cancelled through the IceApiRequest adapter, like the list request.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<QueuesModel> loginQueues() {
        // Sends a queue login request once per subscription and emits the mapped QueuesModel from
        // the reply.
        return Observable.create(new Observable.OnSubscribe<QueuesModel>() {
            @Override
            public void call(final Subscriber<? super QueuesModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueuesDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueuesMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                QueuesLoginRequest request = new QueuesLoginRequest(createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // Uses the IceApiRequest adapter, so unsubscribing cancels this login request.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<QueuesModel> addToQueue(final String queue) {
        // Adds to the queue named by the queue argument, captured for use when a subscriber
        // arrives.
        return Observable.create(new Observable.OnSubscribe<QueuesModel>() {
            @Override
            public void call(final Subscriber<? super QueuesModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueuesDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueuesMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                // AddToQueueRequest takes the queue name first, then the shared success and error
                // listeners.
                AddToQueueRequest request = new AddToQueueRequest(queue,createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // The JSON-request adapter is used here because this request is passed as an
                // IceApiJsonRequest.
                subscriber.add(new CancelJsonRequestOnUnsubscribe(request));

            }
        });
    }

    @Override
    public Observable<QueuesModel> removeFromQueue(final String queue) {
        // Removes from the named queue; otherwise it mirrors addToQueue step for step.
        return Observable.create(new Observable.OnSubscribe<QueuesModel>() {
            @Override
            public void call(final Subscriber<? super QueuesModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(QueuesDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(QueuesMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                RemoveFromQueueRequest request = new RemoveFromQueueRequest(queue,createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // Cancelled through the JSON-request adapter, like addToQueue.
                subscriber.add(new CancelJsonRequestOnUnsubscribe(request));

            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels every pending request with REQUEST_TAG, whether it lists, logs in, logs out,
        // adds or removes.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }


    /**
     * Callback interface used by service to inform about request result.
     */
    public interface ServiceListener {

        /**
         * Receives the parsed QueuesDO from any of the five requests before QueuesMapper runs.
         */
        public void onRequestCompleted(QueuesDO response);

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
            // Each Volley error is converted by ServiceError.getServiceError, so subscribers of
            // every operation receive a ServiceError.
            serviceListener.onRequestFailed(ServiceError.getServiceError(error));
        };
    }

    /**
     * Volley success listener implementation. On success passes the obtained queues to the service listener.
     *
     * @param serviceListener listener interface to service result callback.
     * @return volley success listener implementation
     */
    private Response.Listener<QueuesDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return response -> {
            // Forwards the parsed data unchanged; each operation maps it with QueuesMapper in its
            // own listener.
            serviceListener.onRequestCompleted(response);
        };
    }

    /**
     * Subscription that cancels an IceApiJsonRequest, used by addToQueue and removeFromQueue.
     */
    private static class CancelJsonRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        /**
         * Set to true only by unsubscribe, after the request has been cancelled.
         */
        public boolean isUnsubscribed;

        public CancelJsonRequestOnUnsubscribe(IceApiJsonRequest request) {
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

    /**
     * Subscription that cancels an IceApiRequest, used by requestQueues, loginQueues and
     * logoutQueues.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        /**
         * Becomes true only once unsubscribe has cancelled the request; a repeated call cancels it
         * again.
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
