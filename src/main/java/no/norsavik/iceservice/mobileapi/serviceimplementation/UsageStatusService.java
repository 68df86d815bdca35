/*
 * Fetches the user's usage status from the API and delivers it as a single-item RxJava Observable.
 * Each subscription creates a UsageStatusRequest, tags it, adds stored credentials when available
 * and queues it on the backend request queue. Volley's callbacks reach the subscriber through a
 * ServiceListener, which maps the UsageStatusDO to a UsageStatusModel or forwards a ServiceError.
 * Unsubscribing cancels that subscription's request, and cancelRequests cancels all requests
 * carrying this service's tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsageStatusDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.UsageStatusModel;
import no.norsavik.iceservice.mobileapi.mappers.UsageStatusMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage.UsageStatusRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UsageStatusServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class UsageStatusService extends IceApiServiceBase implements UsageStatusServiceInterface {

    public UsageStatusService(Context context) {
        super(context);
    }

    /**
     * Unique per service because it includes the class name, so cancelRequests here leaves other
     * services' requests queued.
     */
    public static final String REQUEST_TAG = UsageStatusService.class.getSimpleName() + ".USAGE_STATUS_REQUEST_TAG";

    /**
     * Request the users usage status from the MobileApi.
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<UsageStatusModel> requestUsageStatus() {
        // The request is lazy: nothing is queued until subscription, and each subscription issues
        // its own request.
        return Observable.create(new Observable.OnSubscribe<UsageStatusModel>() {
            @Override
            public void call(final Subscriber<? super UsageStatusModel> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(UsageStatusDO response) {
                        // Emits at most one model and then completes. Nothing is emitted once the
                        // subscriber has unsubscribed.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(UsageStatusMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        // Errors arriving after unsubscribe are discarded instead of reaching
                        // onError.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                UsageStatusRequest request = new UsageStatusRequest(createResponseSuccessListener(serviceListener),
                                                                    createErrorListener(serviceListener));
                // The tag is set before the request enters the queue, so a cancelRequests call can
                // match it as soon as it is queued.
                request.setTag(REQUEST_TAG);
                // Credentials come from the IceApiManager singleton at the moment of subscription.
                // If none are set, the request is sent without them.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(request);
                // Links unsubscription to request.cancel(). If the subscriber is already
                // unsubscribed, RxJava 1 unsubscribes this at once.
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
                // ServiceError.getServiceError builds the error from the VolleyError; no cause
                // code is chosen in this class.
                serviceListener.onRequestFailed(ServiceError.getServiceError(volleyError));
            }
        };
    }

    /**
     * Return a success listener to notify about successful requests, based on the given service listener.
     */
    private Response.Listener<UsageStatusDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return new Response.Listener<UsageStatusDO>() {
            @Override
            public void onResponse(UsageStatusDO response) {
                serviceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Cancels the captured request when the subscriber unsubscribes. The public flag only records
     * that unsubscribe was called, not whether the request completed.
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
     * Adapter between the Volley listeners and the Rx subscriber, created once per subscription.
     */
    public interface ServiceListener {
        void onRequestCompleted(UsageStatusDO response);
        void onRequestFailed(ServiceError serviceError);
    }
}
