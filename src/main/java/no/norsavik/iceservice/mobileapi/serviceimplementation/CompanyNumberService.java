/*
 * Offers two company-number calls as RxJava Observables backed by Volley. One sends the active
 * flag and an endpoint in a DisplayCompanyNumberRequest and maps the reply with
 * GeneralResponseMapper. The other fetches a NumberDO array and maps it with NumberMapper into a
 * list. Both subscribe the same way: a listener bound to the subscriber is adapted to Volley
 * callbacks, the request is tagged, given stored credentials if any, and queued on the inherited
 * backend queue. Two Subscription wrappers, one per request base type, cancel the request when its
 * subscriber unsubscribes.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.NumberDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.NumberModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.NumberMapper;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.CompanyNumbersRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.DisplayCompanyNumberRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.CompanyNumberServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CompanyNumberService extends IceApiServiceBase implements CompanyNumberServiceInterface {

    /**
     * Shared by both request kinds, so cancelRequests cancels display-setting and fetch requests
     * alike.
     */
    public static final String REQUEST_TAG
            = CompanyNumberService.class.getSimpleName().concat(".COMPANY_DISPLAY_NUMBER_REQUEST_TAG");

    /**
     * The context goes to IceApiServiceBase, which supplies the backend request queue.
     */
    public CompanyNumberService(Context context) {
        super(context);
    }

    /**
     * The active flag and endpoint are captured once and reused by every subscription. Each
     * subscription sends its own request, and the reply becomes a GeneralPostRequestResponseModel.
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setDisplayCompanyNumber(final boolean active, final String endpoint) {
        return Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {
                // Uses GeneralServiceListener and the createGeneral listener factories, whose
                // callback type takes a GeneralPostRequestResponseDO instead of this class's
                // NumberDO-based ServiceListener.
                final GeneralServiceListener listener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO generalPostRequestResponseDO) {
                        // A reply that arrives after unsubscribing is dropped rather than emitted.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(generalPostRequestResponseDO));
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
                final DisplayCompanyNumberRequest displayCompanyNumberRequest
                        = new DisplayCompanyNumberRequest(active, endpoint,
                        createGeneralResponseSuccessListener(listener),
                        createGeneralErrorListener(listener));
                displayCompanyNumberRequest.setTag(REQUEST_TAG);
                // Credentials are read from IceApiManager at subscribe time; with none stored the
                // request is queued without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    displayCompanyNumberRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(displayCompanyNumberRequest);
                // DisplayCompanyNumberRequest is a JSON request, so it gets the JSON-typed cancel
                // wrapper.
                subscriber.add(new CancelPostRequestOnUnsubscribe(displayCompanyNumberRequest));
            }
        });
    }

    /**
     * Each subscription fetches the company numbers anew and emits one mapped list before
     * completing.
     */
    @Override
    public Observable<List<NumberModel>> fetchCompanyNumbers() {
        return  Observable.create(new Observable.OnSubscribe<List<NumberModel>>() {
            @Override
            public void call(final Subscriber<? super List<NumberModel>> subscriber) {
                final ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(NumberDO[] numberDOs) {
                        // Guard against emitting into a subscriber that unsubscribed while the
                        // fetch was in flight.
                        if (!subscriber.isUnsubscribed()) {
                            // NumberMapper turns the whole NumberDO array into one list, so a
                            // single onNext carries every number.
                            subscriber.onNext(NumberMapper.map(numberDOs));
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
                final CompanyNumbersRequest companyNumbersRequest = new CompanyNumbersRequest(
                        createResponseSuccessListener(listener),
                        createErrorListener(listener));
                companyNumbersRequest.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()) {
                    // Same subscribe-time credential lookup as the display-setting call.
                    companyNumbersRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(companyNumbersRequest);
                // CompanyNumbersRequest is an IceApiRequest, so it uses the other cancel wrapper.
                subscriber.add(new CancelRequestOnUnsubscribe(companyNumbersRequest));
            }
        });
    }

    /**
     * Converts the VolleyError with ServiceError.getServiceError before handing it to the fetch
     * listener.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener listener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestFailed(ServiceError.getServiceError(error));
            }

        };
    }

    /**
     * Forwards the parsed NumberDO array unchanged to the fetch listener.
     */
    private Response.Listener<NumberDO[]> createResponseSuccessListener(final CompanyNumberService.ServiceListener listener) {
        return new Response.Listener<NumberDO[]>() {

            @Override
            public void onResponse(NumberDO[] response) {
                listener.onRequestCompleted(response);
            }
        };
    }

    @Override
    public void cancelRequests() {
        // Cancels all requests tagged REQUEST_TAG, from both methods. Volley then skips their
        // delivery, so those subscribers get neither a value nor an error.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    //our service listener
    public interface ServiceListener {

        /**
         * Receives the parsed number array that the subscriber's listener maps and emits.
         */
        void onRequestCompleted(NumberDO[] numberDOs);

        void onRequestFailed(ServiceError serviceError);
    }

    /*
    * We want to cancel the subscription task when we unsubscribe so that we don't try to emit new onNext to
    * a current subscription.
    */
    private static class CancelPostRequestOnUnsubscribe implements Subscription {

        /**
         * The JSON request cancelled when this subscription is disposed.
         */
        private final IceApiJsonRequest request;
        public boolean isUnsubscribed;

        public CancelPostRequestOnUnsubscribe(IceApiJsonRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            // Once cancelled, Volley does not deliver the response, so no late callback reaches
            // the subscriber.
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }

    /*
    * We want to cancel the subscription task when we unsubscribe so that we don't try to emit new onNext to
    * a current subscription.
    */
    private static class CancelRequestOnUnsubscribe implements Subscription {

        /**
         * The IceApiRequest-based request cancelled when this subscription is disposed.
         */
        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            // Cancelling here stops delivery of the fetch reply for a subscriber that has left.
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }
}
