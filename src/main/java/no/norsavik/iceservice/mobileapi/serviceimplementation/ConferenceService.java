/*
 * Wraps three conference calls to the backend as cold RxJava Observables: scheduling a planned
 * conference, listing conferences, and starting a conference now with given participants. Each
 * subscription builds a listener bound to that subscriber and wraps it in Volley success and error
 * listeners. It then tags the request, attaches the stored credentials when they are set, and adds
 * the request to the backend's request queue. Successful responses pass through ConferenceMapper
 * before reaching the subscriber, and failures are turned into ServiceError. Unsubscribing cancels
 * only that subscriber's request, while cancelRequests cancels every queued request carrying the
 * shared tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.ConferenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.StartConferenceNowResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Conference.ConferenceModel;
import no.norsavik.iceservice.mobileapi.Model.Conference.StartConferenceResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.ConferenceMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.conference.ConferencesRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.conference.PlannedConferenceRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.conference.StartConferenceNowRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.ConferenceServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ConferenceService extends IceApiServiceBase implements ConferenceServiceInterface {
    /**
     * Evaluates to "ConferenceService.CONFERENCE_REQUEST_TAG" and is static, so it is the same for
     * every instance; cancelRequests therefore reaches requests started from any ConferenceService
     * on the same queue.
     */
    public static final String REQUEST_TAG = ConferenceService.class.getSimpleName().concat(".CONFERENCE_REQUEST_TAG");

    public ConferenceService(Context context) {
        super(context);
    }

    @Override
    public Observable<ConferenceModel> scheduleConference(final DateTime startTime, final int duration) {
        return Observable.create(new Observable.OnSubscribe<ConferenceModel>() {
            @Override
            public void call(Subscriber<? super ConferenceModel> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(ConferenceDO[] conferenceDOs) {
                        // The guard stops a response that arrives after the subscriber has left
                        // from being pushed into it.
                        if (!subscriber.isUnsubscribed()) {
                            // Only the first entry of the returned array is used: if three
                            // conferences come back, only index 0 is mapped. An empty array yields
                            // ConferenceModel.EMPTY rather than no item, so a successful call
                            // still emits one value.
                            if (conferenceDOs.length > 0) {
                                subscriber.onNext(ConferenceMapper.map(conferenceDOs[0]));
                            } else {
                                subscriber.onNext(ConferenceModel.EMPTY);
                            }
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                PlannedConferenceRequest request = new PlannedConferenceRequest(startTime, duration,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                // The tag is what lets cancelRequests find this request later.
                request.setTag(REQUEST_TAG);
                // When no credentials are stored the request is queued without setCredentials
                // being called.
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // This is added after queuing, and if the subscriber has already unsubscribed,
                // RxJava unsubscribes the new Subscription at once, cancelling the request just
                // queued. The JSON variant is used because the constructor requires an
                // IceApiJsonRequest.
                subscriber.add(new CancelJsonRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<List<ConferenceModel>> requestConferences() {
        return Observable.create(new Observable.OnSubscribe<List<ConferenceModel>>() {
            @Override
            public void call(Subscriber<? super List<ConferenceModel>> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(ConferenceDO[] conferenceDOs) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(ConferenceMapper.map(conferenceDOs));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };
                ConferencesRequest request = new ConferencesRequest(
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // ConferencesRequest is cancelled through the IceApiRequest wrapper, while the
                // other two calls use the IceApiJsonRequest one.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<StartConferenceResponseModel> startConference(final String[] participants) {
        return Observable.create(new Observable.OnSubscribe<StartConferenceResponseModel>() {
            @Override
            public void call(Subscriber<? super StartConferenceResponseModel> subscriber) {
                // A separate listener type is needed because this response is one
                // StartConferenceNowResponseDO, not an array.
                StartConferenceServiceListener serviceListener = new StartConferenceServiceListener() {
                    @Override
                    public void onRequestCompleted(StartConferenceNowResponseDO conferenceDO) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(ConferenceMapper.map(conferenceDO));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };

                StartConferenceNowRequest request = new StartConferenceNowRequest(participants,
                        createStartConferenceNowResponseSuccessListener(serviceListener),
                        createStartConferenceNowErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);

                subscriber.add(new CancelJsonRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // This also cancels requests that live subscriptions are still waiting on; Volley does not
        // deliver callbacks for a cancelled request, so those Observables neither emit nor
        // complete.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * The Volley error is converted to a ServiceError first, so subscribers on this path only see
     * ServiceError.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }

    public Response.ErrorListener createStartConferenceNowErrorListener(final StartConferenceServiceListener serviceListener) {
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }

    /**
     * The parsed array is handed to the listener unchanged; any mapping happens in the
     * subscriber-bound listener.
     */
    private Response.Listener<ConferenceDO[]> createResponseSuccessListener(final ServiceListener serviceListener) {
        return conferenceDOs -> serviceListener.onRequestCompleted(conferenceDOs);
    }

    private Response.Listener<StartConferenceNowResponseDO> createStartConferenceNowResponseSuccessListener(final StartConferenceServiceListener serviceListener) {
        return conferenceDO -> serviceListener.onRequestCompleted(conferenceDO);
    }

    /**
     * Bridges Volley callbacks to one subscriber; each instance in this class is created per
     * subscription and captures that subscriber.
     */
    public interface ServiceListener {
        void onRequestCompleted(ConferenceDO[] conferenceDOs);

        void onRequestFailed(ServiceError error);
    }

    public interface StartConferenceServiceListener {
        void onRequestCompleted(StartConferenceNowResponseDO conferenceDO);

        void onRequestFailed(ServiceError error);
    }

    /**
     * Ties a queued JSON request to the subscriber's lifetime, so that unsubscribing cancels the
     * request. The flag only records that unsubscribe has run.
     */
    private static class CancelJsonRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        public boolean isUnsubscribed;

        public CancelJsonRequestOnUnsubscribe(IceApiJsonRequest request) {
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

    /**
     * The same cancel-on-unsubscribe link, for requests typed as IceApiRequest.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        public boolean isUnsubscribed;

        public CancelRequestOnUnsubscribe(IceApiRequest request) {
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
