/*
 * Exposes three absence calls (add, remove the current one, list all) as RxJava Observables, each
 * backed by a Volley request. Each method returns a cold Observable. Subscribing builds a
 * ServiceListener bound to that subscriber, wraps it in Volley success and error listeners, tags
 * the request and adds stored credentials when IceApiManager has them. The request then goes onto
 * the inherited backend's request queue. A reply is mapped by AbsenceMapper into one
 * List<AbsenceModel> emission followed by completion, while a Volley error reaches onError as a
 * ServiceError. Unsubscribing cancels the matching request through a small Subscription wrapper.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AddAbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.AbsenceMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.AddAbsenceRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.GetAbsencesRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.RemoveAbsenceRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AddRemoveAbsenceServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AddRemoveAbsenceService extends IceApiServiceBase implements AddRemoveAbsenceServiceInterface {

    /**
     * Tag set on add requests, letting Volley's cancelAll remove every queued request with this
     * tag in one call.
     */
    public static final String REQUEST_TAG_ADD
                = AddRemoveAbsenceService.class.getSimpleName().concat(".AddAbsence");
    /**
     * Tag set on remove requests; getAbsences also sets this same tag, so a cancelAll on it would
     * reach both kinds of request.
     */
    public static final String REQUEST_TAG_REMOVE
                = AddRemoveAbsenceService.class.getSimpleName().concat(".RemoveAbsence");

    /**
     * The context goes to IceApiServiceBase, which supplies the backend whose request queue every
     * method here uses.
     */
    public AddRemoveAbsenceService(Context context) {
        super(context);
    }

    /**
     * Nothing is sent until someone subscribes. Each new subscription sends a fresh add request
     * built from the same addAbsenceDO, and the reply is read as an AbsenceDO array.
     */
    @Override
    public Observable<List<AbsenceModel>> addAbsence(final AddAbsenceDO addAbsenceDO) {
        return Observable.create(new Observable.OnSubscribe<List<AbsenceModel>>() {
            @Override
            public void call(final Subscriber<? super List<AbsenceModel>> subscriber) {
                // The listener is created per subscription, so its callbacks only ever talk to
                // this one subscriber.
                final ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AbsenceDO[] absenceDOs) {
                        // A reply can arrive after the subscriber has gone; this check stops
                        // onNext and onCompleted from reaching a subscriber that already
                        // unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            // Exactly one list is emitted, then the stream completes;
                            // AbsenceMapper turns the whole AbsenceDO array into models in one
                            // call.
                            subscriber.onNext(AbsenceMapper.map(absenceDOs));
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

                // Volley calls exactly one of the two adapter listeners on delivery, and each
                // forwards to the ServiceListener above.
                final AddAbsenceRequest addAbsenceRequest = new AddAbsenceRequest(addAbsenceDO,
                        createResponseSuccessListener(listener), createErrorListener(listener));
                addAbsenceRequest.setTag(REQUEST_TAG_ADD);
                // Credentials are read from the IceApiManager singleton at subscribe time, not
                // when the Observable is created, so a later login still applies. Without stored
                // credentials the request is queued with none set.
                if (IceApiManager.get().areCredentialsSet()) {
                    addAbsenceRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                // Adding to the queue starts the network call; the cancel hook is registered right
                // after, so any unsubscribe from then on cancels it.
                backend.getRequestQueue().add(addAbsenceRequest);
                // subscriber.add ties the wrapper's unsubscribe to this subscriber, so disposing
                // the subscription calls cancel on the Volley request.
                subscriber.add(new CancelRequestOnUnsubscribe(addAbsenceRequest));
            }
        });
    }

    /**
     * Same flow as addAbsence, but it takes no input; the reply is again read as the absence array
     * and mapped to a list.
     */
    @Override
    public Observable<List<AbsenceModel>> removeCurrentAbsence() {
        return Observable.create(new Observable.OnSubscribe<List<AbsenceModel>>() {
            @Override
            public void call(final Subscriber<? super List<AbsenceModel>> subscriber) {
                final ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AbsenceDO[] absenceDOs) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(AbsenceMapper.map(absenceDOs));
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

                final RemoveAbsenceRequest removeAbsenceRequest = new RemoveAbsenceRequest(
                        createResponseSuccessListener(listener), createErrorListener(listener));
                removeAbsenceRequest.setTag(REQUEST_TAG_REMOVE);
                if (IceApiManager.get().areCredentialsSet()) {
                    removeAbsenceRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(removeAbsenceRequest);
                subscriber.add(new CancelRequestOnUnsubscribe(removeAbsenceRequest));
            }
        });
    }

    /**
     * Lists the current absences. GetAbsencesRequest is an IceApiRequest rather than a JSON
     * request, so it is paired with the second cancel wrapper.
     */
    @Override
    public Observable<List<AbsenceModel>> getAbsences() {
        return Observable.create(new Observable.OnSubscribe<List<AbsenceModel>>() {
            @Override
            public void call(final Subscriber<? super List<AbsenceModel>> subscriber) {
                final AddRemoveAbsenceService.ServiceListener listener = new AddRemoveAbsenceService.ServiceListener() {
                    @Override
                    public void onRequestCompleted(AbsenceDO[] absenceDOs) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(AbsenceMapper.map(absenceDOs));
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

                final GetAbsencesRequest getAbsencesRequest = new GetAbsencesRequest(
                        createResponseSuccessListener(listener), createErrorListener(listener));
                getAbsencesRequest.setTag(REQUEST_TAG_REMOVE);
                if (IceApiManager.get().areCredentialsSet()) {
                    getAbsencesRequest.setCredentials(IceApiManager.get().getUsername(),
                            IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(getAbsencesRequest);
                subscriber.add(new CancelRequestOnUnsubscribeGetCall(getAbsencesRequest));
            }
        });
    }

    @Override
    public void cancelRequests() {
        /*
         * No action here. Each request is cancelled when the
         * subscription related to it is unsubscribed.
         */
    }

    //////////////////////help classes////////////////////////
    public interface ServiceListener {
        /**
         * Receives the parsed reply array as Volley delivered it; implementations here map it and
         * emit it.
         */
        void onRequestCompleted(AbsenceDO[] absenceDOs);

        /**
         * Receives the ServiceError already converted from the VolleyError.
         */
        void onRequestFailed(ServiceError serviceError);
    }

    /*
    * We want to cancel the subscription task when we unsubscribe so that we don't try to emit new onNext to
    * a current subscription.
    */
    private static class CancelRequestOnUnsubscribe implements Subscription {

        /**
         * The queued request to cancel; typed as the JSON request base so both add and remove
         * requests fit.
         */
        private final IceApiJsonRequest request;
        /**
         * Set only by unsubscribe and reported back to RxJava through isUnsubscribed.
         */
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiJsonRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            // Volley does not deliver a response for a cancelled request, so neither listener runs
            // for this subscriber afterwards.
            request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }
    /**
     * Adapts Volley's success callback to ServiceListener.onRequestCompleted, passing the parsed
     * array through unchanged.
     */
    private Response.Listener<AbsenceDO[]> createResponseSuccessListener(final AddRemoveAbsenceService.ServiceListener listener) {
        return new Response.Listener<AbsenceDO[]>() {

            @Override
            public void onResponse(AbsenceDO[] response) {
                listener.onRequestCompleted(response);
            }
        };
    }
    /**
     * Adapts Volley's error callback, converting the VolleyError with ServiceError.getServiceError
     * before forwarding it.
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
     * Same cancel-on-unsubscribe wrapper, for requests built on IceApiRequest such as
     * GetAbsencesRequest.
     */
    private static class CancelRequestOnUnsubscribeGetCall implements Subscription {

        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribeGetCall(IceApiRequest request) {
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
