/*
 * Requests the subscription user's information and exposes it as an RxJava Observable that emits
 * one SubscriptionUserModel and then completes, or ends with a ServiceError. On subscribe, a
 * SubscriptionUserRequest is built with Volley listeners that forward to a ServiceListener writing
 * into the subscriber. The request is then tagged, given stored credentials if present, and
 * queued. A Subscription added to the subscriber cancels the request on unsubscribe, and
 * cancelRequests cancels every request carrying USER_REQUEST_TAG. The response shares
 * SubscriptionUserDO and UserSubscriptionMapper with SubscriptionLoginService but comes from a
 * different request class.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionUserDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;
import no.norsavik.iceservice.mobileapi.mappers.UserSubscriptionMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.SubscriptionUserRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.SubscriptionUserServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SubscriptionUserService extends IceApiServiceBase
                                     implements SubscriptionUserServiceInterface {
    /**
     * This tag has the same suffix as SubscriptionLoginService's, but its class-name prefix keeps
     * each service's cancelRequests from reaching the other's requests.
     */
    public static final String USER_REQUEST_TAG = SubscriptionUserService.class.getSimpleName() + ".USER_REQUEST_TAG";

    public SubscriptionUserService(Context context) { super(context); }

    @Override
    public Observable<SubscriptionUserModel> requestUserInfo() {
        // Each subscription runs call anew, so every subscriber causes its own network request.
        return Observable.create(new Observable.OnSubscribe<SubscriptionUserModel>() {
            @Override
            public void call(Subscriber<? super SubscriptionUserModel> subscriber) {

                // Writes into the subscriber only while it is still subscribed, because Volley may
                // call back after the consumer has left. A success gives exactly one value and
                // then completion.
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(SubscriptionUserDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(UserSubscriptionMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError serviceError) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(serviceError);
                        }
                    }
                };

                // Only the listeners are passed in, so who the user is depends on the credentials
                // attached below.
                SubscriptionUserRequest userRequest = new SubscriptionUserRequest(
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener)
                );

                userRequest.setTag(USER_REQUEST_TAG);

                // Credentials go on before the add, because the queue can dispatch the request
                // immediately, and they are skipped entirely when IceApiManager has none.
                if(IceApiManager.get().areCredentialsSet()) {
                    userRequest.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(userRequest);
                // Makes unsubscribe cancel this request. If the subscriber is already
                // unsubscribed, RxJava 1 cancels it on the spot.
                subscriber.add(new CancelRequestOnUnsubscribe(userRequest));
            }
        });
    }


    @Override
    public void cancelRequests() {
        backend.getRequestQueue().cancelAll(USER_REQUEST_TAG);
    }


    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        // The translation of a VolleyError is left to ServiceError.getServiceError, so failures
        // always reach subscribers as ServiceError.
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }


    private Response.Listener<SubscriptionUserDO> createResponseSuccessListener(ServiceListener serviceListener) {
        // Adapts the ServiceListener to Volley's success callback, passing the response as is.
        return subscriptionUserDO -> serviceListener.onRequestCompleted(subscriptionUserDO);
    }


    /**
     * Subscription that owns one request and cancels it. The flag is set after cancel, not before.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        public CancelRequestOnUnsubscribe(final IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        public boolean isUnsubscribed = false;
        @Override
        public boolean isUnsubscribed() { return isUnsubscribed; }
    }

    /**
     * Callback pair that separates Volley's listener types from the Rx subscriber built in
     * requestUserInfo.
     */
    public interface ServiceListener {
        void onRequestCompleted(SubscriptionUserDO subscriptionUserDO);
        void onRequestFailed(ServiceError error);
    }
}
