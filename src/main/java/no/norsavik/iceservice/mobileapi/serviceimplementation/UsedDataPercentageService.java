/*
 * Requests the user's used-data percentage from the API and returns it as a single-item RxJava
 * Observable. Subscribing builds a UsedDataPercentageRequest, tags it, adds stored credentials if
 * any and queues it on the backend request queue. The Volley success and error listeners forward
 * to a ServiceListener, which maps the UsedDataPercentageDO to a UsedDataPercentageModel or emits
 * a ServiceError. Unsubscribing cancels that request, and cancelRequests cancels every request
 * with this tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsedDataPercentageDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.UsedDataPercentageModel;
import no.norsavik.iceservice.mobileapi.mappers.UsedDataPercentageMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage.UsedDataPercentageRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UsedDataPercentageServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class UsedDataPercentageService extends IceApiServiceBase implements UsedDataPercentageServiceInterface {

    public UsedDataPercentageService(Context context) {
        super(context);
    }

    /**
     * Carries the class name, so cancelRequests here does not cancel requests tagged by the other
     * services.
     */
    public static final String REQUEST_TAG = UsedDataPercentageService.class.getSimpleName() + ".USED_DATA_PERCENTAGE_REQUEST_TAG";

    /**
     * Request the used data percentage from the MobileApi.
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<UsedDataPercentageModel> requestUsedDataPercentage() {
        // A cold Observable: each subscription sends a separate request, and none is sent before
        // subscribe.
        return Observable.create(new Observable.OnSubscribe<UsedDataPercentageModel>() {
            @Override
            public void call(final Subscriber<? super UsedDataPercentageModel> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(UsedDataPercentageDO response) {
                        // The guard drops late results for an unsubscribed subscriber. Otherwise
                        // one mapped value is followed by onCompleted.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(UsedDataPercentageMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        // Same guard for failures, so onError is never called after unsubscribe.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                UsedDataPercentageRequest request  = new UsedDataPercentageRequest(createResponseSuccessListener(serviceListener),
                                                                                    createErrorListener(serviceListener));
                // Tagging before adding to the queue means the request is cancellable by tag from
                // the moment it is queued.
                request.setTag(REQUEST_TAG);
                // Credentials are looked up in the IceApiManager singleton on every subscription.
                // Without them, the request is queued unauthenticated.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(request);
                // Ties the request's lifetime to the subscriber. If the subscriber has already
                // unsubscribed, RxJava 1 unsubscribes this immediately, cancelling the request.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    /**
     * Cancel existing service requests
     */
    @Override
    public void cancelRequests() {
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Return a error listener to notify about request errors, based on the given service listener.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The VolleyError is converted by ServiceError.getServiceError before reaching the
                // service listener.
                serviceListener.onRequestFailed(ServiceError.getServiceError(volleyError));
            }
        };
    }

    /**
     * Return a success listener to notify about successful requests, based on the given service listener.
     */
    private Response.Listener<UsedDataPercentageDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return new Response.Listener<UsedDataPercentageDO>() {
            @Override
            public void onResponse(UsedDataPercentageDO response) {
                serviceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Subscription that cancels the captured request on unsubscribe. Its flag only reports whether
     * unsubscribe has run.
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
     * One instance per subscription, capturing that subscriber, so each request reports back only
     * to the subscriber that started it.
     */
    public interface ServiceListener {
        void onRequestCompleted(UsedDataPercentageDO response);
        void onRequestFailed(ServiceError serviceError);
    }
}
