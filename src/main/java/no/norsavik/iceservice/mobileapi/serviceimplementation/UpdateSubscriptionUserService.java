/*
 * Sends a subscription-user update to the API as a Volley request and exposes the result as a
 * single-shot RxJava Observable. Nothing is sent until the Observable is subscribed. Each
 * subscription builds a new request, attaches stored credentials when present, tags it and queues
 * it. Volley's success and error callbacks pass through a ServiceListener, which maps the response
 * to a model or passes on a ServiceError. Unsubscribing cancels that one request, while
 * cancelRequests cancels every queued request with this class's tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.UpdateUserSubscriptionModel;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.UpdateSubscriptionUserRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UpdateSubscriptionUserServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class UpdateSubscriptionUserService extends IceApiServiceBase implements UpdateSubscriptionUserServiceInterface {

    public UpdateSubscriptionUserService(Context context) {
        super(context);
    }

    /**
     * Prefixing the tag with the simple class name keeps it distinct from the tags of the other
     * services here, so cancelAll on the shared queue does not hit their requests.
     */
    public static final String REQUEST_TAG = UpdateSubscriptionUserService.class.getSimpleName() + ".UPDATE_SUBSCRIPTION_USER_REQUEST_TAG";

    /**
     * Send an update request to the API
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> sendUpdate(final UpdateUserSubscriptionModel userSubscriptionModel) {
        // Observable.create makes this cold. Every subscribe runs call() again and sends a fresh
        // update, so subscribing twice sends the update twice.
        return Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO generalPostRequestResponseDO) {
                        // After the subscriber has unsubscribed, results are dropped. Otherwise
                        // exactly one mapped item is emitted, followed by completion; failures
                        // take the same guard below.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(generalPostRequestResponseDO));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                UpdateSubscriptionUserRequest request = new UpdateSubscriptionUserRequest(userSubscriptionModel,
                                                                                            createResponseSuccessListener(serviceListener),
                                                                                            createErrorListener(serviceListener));
                // Credentials are read from the IceApiManager singleton at subscribe time, not
                // when sendUpdate is called. If none are set, the request goes out without them.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                request.setTag(REQUEST_TAG);
                backend.getRequestQueue().add(request);
                // This is registered after queuing so that unsubscribing cancels the request. In
                // RxJava 1, a subscription added to an already-unsubscribed subscriber is
                // unsubscribed at once, which cancels the request immediately.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    /**
     * Cancel existing service requests
     */
    @Override
    public void cancelRequests() {
        // Cancels every queued request tagged REQUEST_TAG, including ones held by live
        // subscriptions. Volley does not deliver cancelled requests, so those subscribers get
        // neither an item nor an error.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Return a success listener for the update request
     * @param serviceListener The listener interface for the service that will be notified upon completion of the request
     */
    private Response.Listener<GeneralPostRequestResponseDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return new Response.Listener<GeneralPostRequestResponseDO>() {
            @Override
            public void onResponse(GeneralPostRequestResponseDO response) {
                serviceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Creates an ErrorListener that distinguishes general errors from authentication errors.
     * @param serviceListener The listener interface for the service that will be notified upon completion of the request
     * @return An ErrorListener that distinguishes general errors from authentication errors.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cause code is -89 when Volley reports an AuthFailureError and -1 for any
                // other failure; for example, a TimeoutError yields -1. The message is the error's
                // toString().
                int cause = -1;
                if (error instanceof AuthFailureError) {
                    cause = -89;
                }
                serviceListener.onRequestFailed(new ServiceError(error.toString(), cause));
            }
        };
    }

    /**
     * Class containing implementation of {@link Subscription}, cancelling existing requests upon unsubscribe.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        /**
         * This flag only records that unsubscribe ran. It stays false if the request finished on
         * its own.
         */
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiJsonRequest request) {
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
     * Bridges Volley's two callbacks to the Rx subscriber. One instance is created per
     * subscription and captures that subscriber.
     */
    public interface ServiceListener {
        void onRequestCompleted(GeneralPostRequestResponseDO response);
        void onRequestFailed(ServiceError serviceError);
    }
}
