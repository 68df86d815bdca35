/*
 * Fetches roaming prices for a destination and origin pair and exposes them as an RxJava
 * Observable. The Observable emits one RoamingPricesModel and completes, or it ends with a
 * ServiceError. Each subscription builds a RoamingPricesRequest whose Volley listeners, made by
 * the two factory methods, forward to a ServiceListener that writes into the subscriber. Each
 * request is tagged with REQUEST_TAG and paired with a Subscription that cancels it when the
 * subscriber unsubscribes.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.RoamingPricesDO;
import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.iceservice.mobileapi.mappers.RoamingPricesMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.RoamingPricesRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.RoamingPricesServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class RoamingPricesService extends IceApiServiceBase
                                  implements RoamingPricesServiceInterface {
    /**
     * The class-name prefix keeps this tag distinct from those of the other services sharing the
     * request queue.
     */
    public static final String REQUEST_TAG = RoamingPricesService.class.getSimpleName() + ".ROAMING_PRICES_REQUEST_TAG";

    public RoamingPricesService(Context context) {
        super(context);
    }

    @Override
    public Observable<RoamingPricesModel> getRoamingPrices(final String destination, final String origin) {
        // This is the lambda form of OnSubscribe, and it runs once per subscribe, so every
        // subscriber triggers a separate network request.
        return Observable.create((final Subscriber<? super RoamingPricesModel> subscriber) -> {
            // Emits at most one value followed by completion. It stays silent once the subscriber
            // has unsubscribed, because the response can come back after the consumer has left.
            ServiceListener serviceListener = new ServiceListener() {
                @Override
                public void onRequestCompleted(RoamingPricesDO roamingPricesDO) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(RoamingPricesMapper.map(roamingPricesDO));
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

            // destination and origin come after the listeners in this constructor and are passed
            // through unchanged, with no null check here.
            RoamingPricesRequest request = new RoamingPricesRequest(
                    createResponseSuccessListener(serviceListener),
                    createErrorListener(serviceListener),
                    destination, origin
            );
            request.setTag(REQUEST_TAG);

            // Credentials, when the manager has them, must be attached before the add below, since
            // queued requests can be dispatched immediately on Volley's threads.
            if(IceApiManager.get().areCredentialsSet()) {
                request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
            }

            backend.getRequestQueue().add(request);
            // Unsubscribing cancels the request, and in RxJava 1 this also happens at once if the
            // subscriber has already unsubscribed by this point.
            subscriber.add(new CancelRequestOnUnsubscribe(request));
        });
    }






    /**
     * Adapts the ServiceListener to Volley's success callback without adding any processing.
     */
    private Response.Listener<RoamingPricesDO> createResponseSuccessListener(ServiceListener serviceListener) {
        return roamingPricesDO -> serviceListener.onRequestCompleted(roamingPricesDO);
    }

    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        // Leaves the conversion of the VolleyError to ServiceError.getServiceError, so the
        // subscriber always receives a ServiceError.
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }



    /**
     * Subscription wrapping one request. unsubscribe cancels the request and then records that it
     * has done so.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        public CancelRequestOnUnsubscribe(final IceApiRequest request) {
            this.request = request;
        }

        public boolean isUnsubscribed = false;
        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() { return isUnsubscribed; }
    }

    /**
     * Callback pair that decouples Volley's listener types from the Rx subscriber built in
     * getRoamingPrices.
     */
    public interface ServiceListener {
        void onRequestCompleted(RoamingPricesDO roamingPricesDO);
        void onRequestFailed(ServiceError error);
    }
}
