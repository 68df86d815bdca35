/*
 * Manages the user's VIP number list through the API: it fetches the list, adds a number and
 * removes a number, each exposed as a cold RxJava Observable. Every subscription builds one Volley
 * request, tags it with the service's single tag, attaches stored credentials when set and queues
 * it on the backend request queue. The fetch uses a ServiceListener and maps the VipNumberDO array
 * with VipNumberMapper. Add and remove use a GeneralServiceListener fed by the general listener
 * factories and map the reply with GeneralResponseMapper. Both numbers are normalised by
 * formatNumberToMatchApi first. Unsubscribing cancels that subscription's request.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.VipNumberDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.VipNumberModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.VipNumberMapper;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.AddVipNumberRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.RemoveVipNumberRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.VipNumbersRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.VipNumberServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class VipNumbersService extends IceApiServiceBase implements VipNumberServiceInterface {

    public VipNumbersService(Context context) {
        super(context);
    }

    /**
     * All three operations share this one tag, which contains the class name so it stays apart
     * from the other services' tags.
     */
    public static final String REQUEST_TAG = VipNumbersService.class.getSimpleName() + ".VIP_NUMBERS_REQUEST_TAG";

    /**
     * Request all user vip numbers
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<List<VipNumberModel>> requestVipNumbers() {
        // Each subscription issues its own list request; nothing is fetched before subscribe.
        return Observable.create(new Observable.OnSubscribe<List<VipNumberModel>>() {
            @Override
            public void call(final Subscriber<? super List<VipNumberModel>>  subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(VipNumberDO[] response) {
                        // The array is mapped in one call and emitted as a single List, then
                        // completion. Once the subscriber has unsubscribed, the result is dropped.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(VipNumberMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        // Failures are dropped once the subscriber has unsubscribed.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                VipNumbersRequest request = new VipNumbersRequest(createResponseSuccessListener(serviceListener),
                                                                    createErrorListener(serviceListener));
                // The tag is set before queuing so cancelRequests can reach the request as soon as
                // it is queued.
                request.setTag(REQUEST_TAG);
                // Credentials are taken from the IceApiManager singleton at subscribe time. If
                // none are set, the request is unauthenticated.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // The list request is an IceApiRequest, so it is wrapped in
                // CancelRequestOnUnsubscribe rather than the post variant.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    /**
     * Add a VIP number to the users VIP list through the API
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> addVipNumber(final String name, final String number) {
        // Cold Observable: the add is sent once per subscription, so subscribing twice sends two
        // add requests.
        return Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {
                GeneralServiceListener generalServiceListener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO generalPostRequestResponseDO) {
                        // Emits the mapped general response once and completes. After unsubscribe,
                        // nothing is emitted.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(generalPostRequestResponseDO));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        // Errors are suppressed after unsubscribe.
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                // Only the number is normalised before it goes into the request; the name is
                // passed unchanged.
                AddVipNumberRequest request = new AddVipNumberRequest(name,
                                                                        formatNumberToMatchApi(number),
                                                                        createGeneralResponseSuccessListener(generalServiceListener),
                                                                        createGeneralErrorListener(generalServiceListener));
                request.setTag(REQUEST_TAG);
                // Credentials are read at subscribe time from the IceApiManager singleton.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // AddVipNumberRequest is handled as an IceApiJsonRequest, which is why
                // CancelPostRequestOnUnsubscribe wraps it. If the subscriber is already
                // unsubscribed, RxJava 1 unsubscribes this at once.
                subscriber.add(new CancelPostRequestOnUnsubscribe(request));
            }
        });
    }

    /**
     * Format Number to match the Ice MobileApi phone number format
     * @return string with numbers not divided by spaces or +.
     */
    private String formatNumberToMatchApi(String number) {
        // Both regex passes remove every occurrence, so "+47 912 34 567" becomes "4791234567".
        // Other characters pass through, so "(0047) 912-34" becomes "(0047)912-34". A null number
        // throws NullPointerException here when the Observable is subscribed.
        return number
                .replaceAll("\\+", "")
                .replaceAll(" ", "");
    }

    /**
     * Remove a VIP number from the users VIP list through the API
     * @return an observable that observes the request's response
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> removeVipNumber(final String number) {
        // Each subscription sends its own remove request.
        return Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {
                GeneralServiceListener generalServiceListener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO generalPostRequestResponseDO) {
                        if(!subscriber.isUnsubscribed()) {
                            // A single mapped general response is emitted, then completion, unless
                            // the subscriber has unsubscribed.
                            subscriber.onNext(GeneralResponseMapper.map(generalPostRequestResponseDO));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError exceptionError) {
                        if(!subscriber.isUnsubscribed()) {
                            // Errors are dropped if the subscriber has already unsubscribed.
                            subscriber.onError(exceptionError);
                        }
                    }
                };
                // Applies the same normalisation as addVipNumber, so "+47 912 34 567" and
                // "4791234567" send the identical value.
                RemoveVipNumberRequest request = new RemoveVipNumberRequest(formatNumberToMatchApi(number),
                                                                            createGeneralResponseSuccessListener(generalServiceListener),
                                                                            createGeneralErrorListener(generalServiceListener));
                // The remove shares REQUEST_TAG with fetch and add.
                request.setTag(REQUEST_TAG);
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                // Queued on the same backend request queue as the other two operations.
                backend.getRequestQueue().add(request);
                // Wraps the remove request, handled as an IceApiJsonRequest, for cancellation on
                // unsubscribe.
                subscriber.add(new CancelPostRequestOnUnsubscribe(request));
            }
        });
    }

    /**
     * Cancel existing service requests
     */
    @Override
    public void cancelRequests() {
        // Because fetch, add and remove share one tag, this cancels pending requests of all three
        // kinds together. Volley delivers nothing for them afterwards.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Return a error listener to notify about request errors, based on the given service listener.
     * @param serviceListener The listener interface for the service that will be notified upon completion of the request
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The VolleyError is turned into a ServiceError by ServiceError.getServiceError.
                // This listener serves only the list request; add and remove use the general error
                // listener.
                serviceListener.onRequestFailed(ServiceError.getServiceError(volleyError));
            }
        };
    }

    /**
     * Return a success listener for the VIP numbers request
     * @param serviceListener The listener interface for the service that will be notified upon completion of the request
     */
    private Response.Listener<VipNumberDO[]> createResponseSuccessListener(final ServiceListener serviceListener) {
        return new Response.Listener<VipNumberDO[]>() {
            @Override
            public void onResponse(VipNumberDO[] response) {
                serviceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Class containing implementation of {@link Subscription}, cancelling existing requests upon unsubscribe.
     */
    private static class CancelPostRequestOnUnsubscribe implements Subscription {
        /**
         * Holds the add or remove request. It needs the IceApiJsonRequest type, which the list
         * request does not use.
         */
        private final IceApiJsonRequest request;
        /**
         * This flag only records that unsubscribe ran. It stays false if the request finished
         * normally.
         */
        public boolean isUnsubscribed;

        public CancelPostRequestOnUnsubscribe(IceApiJsonRequest request) {
            this.request = request;
        }

        /**
         * Cancel the pending request.
         */
        @Override
        public void unsubscribe() {
            // Cancelling stops Volley from delivering the response, and the listener's own
            // unsubscribe guard also drops any late result.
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
     * Class containing implementation of {@link Subscription}, cancelling existing requests upon unsubscribe.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        /**
         * Holds the list request, which is typed as IceApiRequest.
         */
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
            // Cancels the list request so Volley does not deliver its outcome, then marks this
            // subscription as unsubscribed.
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
     * Listener for the list request only, created per subscription and capturing that subscriber.
     * Add and remove report through GeneralServiceListener instead.
     */
    public interface ServiceListener {
        void onRequestCompleted(VipNumberDO[] response);
        void onRequestFailed(ServiceError serviceError);
    }
}
