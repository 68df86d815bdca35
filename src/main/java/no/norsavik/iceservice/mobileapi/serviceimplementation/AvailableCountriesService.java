/*
 * Fetches the list of available countries as an RxJava Observable backed by a Volley request.
 * Subscribing builds a ServiceListener for that subscriber, wraps it in Volley success and error
 * listeners, tags the request with REQUEST_TAG and adds stored credentials when present. The
 * request then goes onto the inherited backend queue. A reply is mapped by
 * AvailableCountriesMapper into a single list emission followed by completion, and a Volley error
 * reaches onError as a ServiceError. Requests can be cancelled one at a time by unsubscribing, or
 * all at once through cancelRequests.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.AvailableCountriesDO;
import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModel;
import no.norsavik.iceservice.mobileapi.mappers.AvailableCountriesMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.AvailableCountriesRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AvailableCountriesServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AvailableCountriesService extends IceApiServiceBase implements AvailableCountriesServiceInterface {
    // Tag used for request
    public static final String REQUEST_TAG
            = AvailableCountriesService.class.getSimpleName().concat(".AVAILABLE_COUNTRIES_SERVICE_REQUEST");

    /**
     * The context goes to IceApiServiceBase, which provides the backend request queue used below.
     */
    public AvailableCountriesService(Context context) {
        super(context);
    }

    //Api call
    @Override
    public Observable<List<AvailableCountriesModel>> getAvailableCountries() {
        // Cold Observable: each subscription builds and queues its own request, and nothing is
        // sent before subscribing.
        return Observable.create(new Observable.OnSubscribe<List<AvailableCountriesModel>>() {
            @Override
            public void call(final Subscriber<? super List<AvailableCountriesModel>> subscriber) {
                final ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AvailableCountriesDO[] availableCountriesDOs) {
                        // A reply arriving after the subscriber left is dropped here instead of
                        // being emitted.
                        if (!subscriber.isUnsubscribed()) {
                            // One mapped list is emitted, then completion; the subscriber never
                            // sees a partial list.
                            subscriber.onNext(AvailableCountriesMapper.map(availableCountriesDOs));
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
                final AvailableCountriesRequest availableCountriesRequest
                        = new AvailableCountriesRequest(createResponseSuccessListener(listener),
                        createErrorListener(listener));
                availableCountriesRequest.setTag(REQUEST_TAG);
                // Credentials come from IceApiManager at subscribe time; when none are set the
                // request is queued without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    availableCountriesRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(availableCountriesRequest);
                // From here, unsubscribing cancels this single request through the wrapper below.
                subscriber.add(new CancelRequestOnUnsubscribe(availableCountriesRequest));
            }
        });

    }

    @Override
    public void cancelRequests() {
        // Cancels every request tagged REQUEST_TAG across all current subscriptions. Volley skips
        // delivery for cancelled requests, so those subscribers receive neither a value nor an
        // error from them.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Converts a VolleyError into a ServiceError before passing it to the listener's failure
     * callback.
     */
    public Response.ErrorListener createErrorListener(final AvailableCountriesService.ServiceListener listener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestFailed(ServiceError.getServiceError(error));
            }

        };
    }

    /**
     * Forwards the parsed AvailableCountriesDO array unchanged to the listener.
     */
    private Response.Listener<AvailableCountriesDO[]> createResponseSuccessListener(final AvailableCountriesService.ServiceListener listener) {
        return new Response.Listener<AvailableCountriesDO[]>() {

            @Override
            public void onResponse(AvailableCountriesDO[] response) {
                listener.onRequestCompleted(response);
            }
        };
    }

    //our service listener
    public interface ServiceListener {

        /**
         * Receives the parsed reply array that the subscriber's listener maps and emits.
         */
        void onRequestCompleted(AvailableCountriesDO[] availableCountriesDOs);

        void onRequestFailed(ServiceError serviceError);
    }

    /*
* We want to cancel the subscription task when we unsubscribe so that we don't try to emit new onNext to
* a current subscription.
*/
    private static class CancelRequestOnUnsubscribe implements Subscription {

        /**
         * The request that this subscription cancels when disposed.
         */
        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            // Once cancelled, Volley does not deliver this request's response, so the subscriber
            // gets no late callback.
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }
}
