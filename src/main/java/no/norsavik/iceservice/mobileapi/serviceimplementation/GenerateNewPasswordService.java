/*
 * Wraps one backend call, a new-password request for a phone number, in an RxJava Observable that
 * emits a single RequestNewPasswordModel. Each subscription builds a ServiceListener that forwards
 * to the subscriber. It then creates a FetchNewPasswordRequest whose Volley success and error
 * listeners come from the two factory methods, and queues it on the inherited backend's request
 * queue. Volley results flow from those listeners to the ServiceListener, then through
 * RequestNewPasswordMapper to the subscriber. Unsubscribing cancels that one request through
 * CancelRequestOnUnsubscribe, while cancelRequests cancels every queued request carrying
 * REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.FetchNewPasswordDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.RequestNewPasswordModel;
import no.norsavik.iceservice.mobileapi.mappers.RequestNewPasswordMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.FetchNewPasswordRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.GenerateNewPasswordServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Service class implementation for {@link GenerateNewPasswordServiceInterface}.
 * Requests obtaining new password from backend based on submitted phone number.
 */
public class GenerateNewPasswordService extends IceApiServiceBase implements GenerateNewPasswordServiceInterface {

    /**
     * Shared tag set on every request this service queues, so cancelRequests can find them all; it
     * is the simple class name plus the suffix, e.g.
     * "GenerateNewPasswordService.GENERATE_NEW_PASSWORD_REQUEST_TAG".
     */
    public static final String REQUEST_TAG = GenerateNewPasswordService.class.getSimpleName()
            .concat(".GENERATE_NEW_PASSWORD_REQUEST_TAG");

    public GenerateNewPasswordService(final Context context) {
        // The backend used below to reach the request queue is not declared here and comes from
        // the base class.
        super(context);
    }

    @Override
    public Observable<RequestNewPasswordModel> requestNewPasswordForNumber(final String phoneNumber) {
        // Observable.create defers the work, so nothing is sent until subscription, and each
        // subscription sends its own separate request.
        return Observable.create(new Observable.OnSubscribe<RequestNewPasswordModel>() {
            @Override
            public void call(final Subscriber<? super RequestNewPasswordModel> subscriber) {
                final ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(FetchNewPasswordDO response) {
                        // Drops the result if the subscriber unsubscribed while the request was in
                        // flight; otherwise it emits exactly one mapped model and then completes.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(RequestNewPasswordMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onRequestFailed(ServiceError error) {
                        // Same unsubscribed guard as on success; an error ends the stream without
                        // onCompleted.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };

                FetchNewPasswordRequest request = new FetchNewPasswordRequest(phoneNumber,  createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // Passes null for both user name and password instead of the IceApiManager
                // credentials that the sibling services attach, so this request carries no stored
                // login.
                request.setCredentials(null,null);
                // Volley sends the request asynchronously, and the listeners above run later when
                // it finishes.
                backend.getRequestQueue().add(request);
                // Ties the request to this subscription, so unsubscribing cancels it and Volley
                // then delivers no response to the listeners.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels all requests in the queue tagged REQUEST_TAG, across every subscription; the
        // subscribers of those requests then receive neither a result nor an error.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Callback interface used by service to inform about request result.
     */
    public interface ServiceListener {

        /**
         * Called by the Volley success listener with the parsed response, before any mapping.
         */
        public void onRequestCompleted(FetchNewPasswordDO response);

        public void onRequestFailed(ServiceError error);
    }

    /**
     * Volley error listener implementation. If error occurs service translate it to {@link ServiceError}.
     *
     * @param serviceListener listener interface to service error callback.
     * @return volley error listener implementation
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        // Converts each Volley error through ServiceError.getServiceError, so subscribers always
        // receive a ServiceError rather than a raw Volley error.
        return error -> {
            serviceListener.onRequestFailed(ServiceError.getServiceError(error));
        };
    }

    /**
     * Volley success listener implementation. On success passes the obtained response to the service listener.
     *
     * @param serviceListener listener interface to service result callback.
     * @return volley success listener implementation
     */
    private Response.Listener<FetchNewPasswordDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        // Forwards the parsed response unchanged; mapping to the model happens in the
        // ServiceListener inside requestNewPasswordForNumber.
        return response -> {
            serviceListener.onRequestCompleted(response);
        };
    }

    /**
     * Adapts a queued request to an Rx Subscription so that unsubscribing the subscriber cancels
     * the network call.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        /**
         * Set only by unsubscribe; a second unsubscribe call cancels the request again and leaves
         * the flag true.
         */
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiJsonRequest request) {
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
