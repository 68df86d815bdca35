/*
 * Requests the subscription data and exposes it as an RxJava Observable that emits one
 * SubscriptionModel, mapped from the SubscriptionDO response, and then completes. A failed request
 * instead ends the stream with a ServiceError. Each subscribe builds a new SubscriptionRequest
 * whose Volley listeners forward to a ServiceListener that writes into the subscriber. The request
 * is then tagged, given stored credentials if there are any, queued, and paired with a
 * Subscription that cancels it on unsubscribe. cancelRequests drops all requests carrying
 * REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionModel;
import no.norsavik.iceservice.mobileapi.mappers.SubscriptionMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.SubscriptionRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.SubscriptionServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SubscriptionService extends IceApiServiceBase
                                 implements SubscriptionServiceInterface {
    /**
     * The class-name prefix keeps cancelAll with this tag from touching requests queued by the
     * other services.
     */
    public static final String REQUEST_TAG = SubscriptionService.class.getSimpleName() + ".SUBSCRIPTION_REQUEST_TAG";

    public SubscriptionService(Context context) { super(context); }



    @Override
    public Observable<SubscriptionModel> requestSubscription() {
        // Cold Observable: the request is built and sent only when subscribed, and once for every
        // subscription.
        return Observable.create(new Observable.OnSubscribe<SubscriptionModel>() {
            @Override
            public void call(Subscriber<? super SubscriptionModel> subscriber) {

                // A response that arrives after the subscriber has unsubscribed is discarded.
                // Otherwise a success yields a single onNext followed by onCompleted, and a
                // failure yields onError.
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(SubscriptionDO response) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(SubscriptionMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError serviceError) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(serviceError);
                        }
                    }
                };

                // The request needs only its listeners, and everything else it sends comes from
                // the request class and the credentials set below.
                SubscriptionRequest request = new SubscriptionRequest(
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener)
                );

                // Tagging before queuing ensures that a cancelRequests call right after subscribe
                // still finds this request.
                request.setTag(REQUEST_TAG);

                // Credentials are added only if IceApiManager holds them, and before the add,
                // since Volley can start the request as soon as it is queued.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(request);

                // Links the subscriber's unsubscribe to cancelling this request. With RxJava 1, a
                // subscriber that has already unsubscribed cancels it immediately.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }




    @Override
    public void cancelRequests() {
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }


    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        // Routes every Volley failure through ServiceError.getServiceError, so subscribers see
        // only ServiceError.
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }



    private Response.Listener<SubscriptionDO> createResponseSuccessListener(ServiceListener serviceListener) {
        // Adapts the ServiceListener to Volley's success callback with no transformation.
        return subscriptionDO -> serviceListener.onRequestCompleted(subscriptionDO);
    }


    /**
     * Subscription that cancels a single request. isUnsubscribed becomes true only after cancel
     * has run.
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
     * Callback pair that separates Volley's listener types from the Rx subscriber in
     * requestSubscription.
     */
    public interface ServiceListener {
        void onRequestCompleted(SubscriptionDO subscriptionDO);
        void onRequestFailed(ServiceError error);
    }
}
