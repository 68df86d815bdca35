/*
 * Requests the set of available services as an RxJava Observable of one AvailableServicesModel,
 * backed by a Volley request. Subscribing builds a per-subscriber ServiceListener, adapts it to
 * Volley's success and error callbacks, tags the request and attaches stored credentials when
 * IceApiManager has them. The request then goes onto the inherited backend queue. The reply object
 * is mapped by AvailableServicesMapper and emitted once before completion, and failures reach
 * onError as a ServiceError. Unsubscribing cancels one request, while cancelRequests cancels every
 * request carrying REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AvailableServicesDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AvailableServicesModel;
import no.norsavik.iceservice.mobileapi.mappers.AvailableServicesMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.AvailableServicesRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AvailableServicesServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AvailableServicesService extends IceApiServiceBase implements AvailableServicesServiceInterface {
    // Tag used for request
    public static final String REQUEST_TAG
                = AvailableServicesService.class.getSimpleName().concat(".AVAILABLE_SERVICES_REQUEST_TAG");
    /**
     * Passes the context to IceApiServiceBase, which provides the backend queue used by
     * requestAvailableServices.
     */
    public AvailableServicesService(Context context) {
        super(context);
    }


    /**
     * Cold Observable: the request is built and queued anew for each subscriber. Unlike the list
     * services, the reply is a single object rather than an array.
     */
    @Override
    public Observable<AvailableServicesModel> requestAvailableServices() {
        return Observable.create(new Observable.OnSubscribe<AvailableServicesModel>() {
            @Override
            public void call(final Subscriber<? super AvailableServicesModel> subscriber) {
                final ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AvailableServicesDO availableServicesDO) {
                        // Drops a reply that lands after the subscriber has unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            // One mapped model is emitted, followed at once by completion.
                            subscriber.onNext(AvailableServicesMapper.map(availableServicesDO));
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
                final AvailableServicesRequest availableServicesRequest
                        = new AvailableServicesRequest(createResponseSuccessListener(listener),
                        createErrorListener(listener));
                availableServicesRequest.setTag(REQUEST_TAG);
                // Credentials are looked up at subscribe time; if none are stored the request is
                // queued without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    availableServicesRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(availableServicesRequest);
                // Registers the cancel hook so disposing this subscription cancels the in-flight
                // request.
                subscriber.add(new CancelRequestOnUnsubscribe(availableServicesRequest));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels all queued or running requests with REQUEST_TAG; their subscribers then get no
        // reply, because Volley skips delivery for cancelled requests.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Wraps the VolleyError as a ServiceError via ServiceError.getServiceError and hands it to the
     * listener.
     */
    public Response.ErrorListener createErrorListener(final AvailableServicesService.ServiceListener listener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestFailed(ServiceError.getServiceError(error));
            }

        };
    }

    /**
     * Passes the parsed AvailableServicesDO straight to the listener without changes.
     */
    private Response.Listener<AvailableServicesDO> createResponseSuccessListener(final AvailableServicesService.ServiceListener listener) {
        return new Response.Listener<AvailableServicesDO>() {

            @Override
            public void onResponse(AvailableServicesDO response) {
                listener.onRequestCompleted(response);
            }
        };
    }

    //our service listener
    public interface ServiceListener {

        /**
         * Receives the single parsed reply object for mapping.
         */
        void onRequestCompleted(AvailableServicesDO availableServicesDO);

        void onRequestFailed(ServiceError serviceError);
    }

    /*
 * We want to cancel the subscription task when we unsubscribe so that we don't try to emit new onNext to
 * a current subscription.
 */
    private static class CancelRequestOnUnsubscribe implements Subscription {

        /**
         * The request this subscription cancels when disposed.
         */
        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            // After cancel, Volley does not deliver the response, so no onNext can reach a
            // departed subscriber.
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }

}
