/*
 * Wraps the absence settings calls as RxJava Observables. Three setters each send one boolean to a
 * fixed endpoint path, and requestAbsenceSettings fetches the current settings. Every method
 * follows the same order: build a listener that maps the response and emits it once before
 * completing, wrap that listener in Volley success and error listeners, tag the request, add
 * stored credentials from IceApiManager when present, queue the request on the backend, and
 * register a subscription that cancels it. The setters use the base class's general listener
 * factories and CancelPostRequestOnUnsubscribe, while the fetch uses this class's own
 * ServiceListener, listener factories and CancelRequestOnUnsubscribe.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceSettingsDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.AbsenceSettingsMapper;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.AbsenceSettingsRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AbsenceSettingsServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.RequestWithBoolVal;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AbsenceSettingsService extends IceApiServiceBase implements AbsenceSettingsServiceInterface {

    /**
     * Shared tag for all requests from this service; cancelRequests cancels by this value.
     */
    public static final String REQUEST_TAG = AbsenceSettingsService.class.getSimpleName() + ".ABSENCE_SETTINGS_REQUEST_TAG";
    /**
     * Endpoint paths for the three boolean setters; each path is passed to RequestWithBoolVal
     * together with the flag.
     */
    private static final String LOGOUT_QUEUES_ENDPOINT = "/Absence/SetLogoutQueues";
    private static final String SHOW_ABSENCE_CAUSE_ENDPOINT = "/Absence/SetReadReason";
    private static final String SHOW_ABSENCE_EXPIRY_ENDPOINT = "/Absence/SetReadInterval";

    public AbsenceSettingsService(Context context) {
        super(context);
    }

    /**
     * Sets whether or not to log out of queues during absence.
     * @param logOut <pre>true</pre> if user wants to log out of queues during absence
     * @return GeneralPostRequestResponseModel with the result of the request
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setLogOutOfQueues(final boolean logOut) {
        // Nothing is sent until subscription, and each subscriber triggers a separate request.
        return  Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {

                final GeneralServiceListener listener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO gprrdo) {
                        // The guard stops emission after unsubscribe. A live subscriber gets the
                        // mapped result followed by completion, so the Observable emits at most
                        // one value.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(gprrdo));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError serviceError) {
                        // Forwards the ServiceError unchanged as the terminal error.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(serviceError);
                        }
                    }
                };

                // The same request class serves all three setters; only the endpoint path and the
                // flag differ.
                final RequestWithBoolVal req = new RequestWithBoolVal(LOGOUT_QUEUES_ENDPOINT,
                                                                        logOut,
                                                                        createGeneralResponseSuccessListener(listener),
                                                                        createGeneralErrorListener(listener));

                req.setTag(REQUEST_TAG);

                // Credentials are attached only if IceApiManager reports them as set; otherwise
                // the request goes out without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    req.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                // Queued on the shared backend queue; the response arrives through the listeners
                // built above.
                backend.getRequestQueue().add(req);

                // Unsubscribing cancels this request, and if the subscriber has already
                // unsubscribed, RxJava cancels it as soon as the subscription is added.
                subscriber.add(new CancelPostRequestOnUnsubscribe(req));
            }
        });
    }

    /**
     * Sets whether or not to show absence cause.
     * @param show <pre>true</pre> if the absence cause should be displayed
     *             <pre>false</pre> if the absence cause should not be displayed
     * @return GeneralPostRequestResponseModel with the result of the request
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setShowAbsenceCause(final boolean show) {
        // Identical flow to setLogOutOfQueues, differing only in the endpoint path.
        return  Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {

                final GeneralServiceListener listener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO gprrdo) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(gprrdo));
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

                final RequestWithBoolVal req = new RequestWithBoolVal(SHOW_ABSENCE_CAUSE_ENDPOINT,
                        show,
                        createGeneralResponseSuccessListener(listener),
                        createGeneralErrorListener(listener));

                req.setTag(REQUEST_TAG);

                if (IceApiManager.get().areCredentialsSet()) {
                    req.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(req);

                subscriber.add(new CancelPostRequestOnUnsubscribe(req));
            }
        });
    }

    /**
     * Sets whether or not to show absence expiry.
     * @param show <pre>true</pre> if the absence expiry should be displayed
     *             <pre>false</pre> if the absence expiry should not be displayed
     * @return GeneralPostRequestResponseModel with the result of the request
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setShowAbsenceExpiry(final boolean show) {
        // Identical flow, using the absence expiry endpoint path.
        return  Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {

                final GeneralServiceListener listener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO gprrdo) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(gprrdo));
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

                final RequestWithBoolVal req = new RequestWithBoolVal(SHOW_ABSENCE_EXPIRY_ENDPOINT,
                        show,
                        createGeneralResponseSuccessListener(listener),
                        createGeneralErrorListener(listener));

                req.setTag(REQUEST_TAG);

                if (IceApiManager.get().areCredentialsSet()) {
                    req.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(req);

                subscriber.add(new CancelPostRequestOnUnsubscribe(req));
            }
        });
    }

    /**
     * Requests the AbsenceSettings
     * @return AbsenceSettingsModel containing the current settings
     */
    @Override
    public Observable<AbsenceSettingsModel> requestAbsenceSettings() {
        // Fetch flow that uses this class's ServiceListener, typed to AbsenceSettingsDO, and maps
        // the result with AbsenceSettingsMapper.
        return  Observable.create(new Observable.OnSubscribe<AbsenceSettingsModel>() {
            @Override
            public void call(final Subscriber<? super AbsenceSettingsModel> subscriber) {
                ServiceListener listener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AbsenceSettingsDO asdo) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(AbsenceSettingsMapper.map(asdo));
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

                // The Volley callbacks adapt to the listener: success passes the data object
                // straight through, while errors are first converted by
                // ServiceError.getServiceError.
                AbsenceSettingsRequest r = new AbsenceSettingsRequest(createResponseSuccessListener(listener), createErrorListener(listener));

                // Tagged like the setters' requests so cancelRequests can reach it.
                r.setTag(REQUEST_TAG);

                if (IceApiManager.get().areCredentialsSet()) {
                    r.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(r);

                // AbsenceSettingsRequest is an IceApiRequest, so it uses
                // CancelRequestOnUnsubscribe rather than the post variant.
                subscriber.add(new CancelRequestOnUnsubscribe(r));
            }
        });
    }

    /**
     * Cancel any requests posted by this service.
     */
    @Override
    public void cancelRequests() {
        // Cancels all requests on the shared queue tagged REQUEST_TAG. Volley delivers nothing for
        // cancelled requests, so their subscribers receive neither a value nor an error.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Adapts a ServiceListener to Volley's success callback, which is invoked with the parsed
     * AbsenceSettingsDO.
     */
    private Response.Listener<AbsenceSettingsDO> createResponseSuccessListener(final ServiceListener listener) {
        return asdo -> listener.onRequestCompleted(asdo);
    }

    /**
     * Converts the Volley error into a ServiceError before passing it to the listener, so the
     * fetch's subscriber sees a ServiceError.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener listener) {
        return volleyError -> listener.onRequestFailed(ServiceError.getServiceError(volleyError));
    }

    /**
     * Subscription for IceApiRequest types; unsubscribe cancels the request and then sets the flag
     * that isUnsubscribed returns.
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

    /**
     * Same as CancelRequestOnUnsubscribe, but holds an IceApiJsonRequest, the type the boolean
     * setters create.
     */
    private static class CancelPostRequestOnUnsubscribe implements Subscription {

        private final IceApiJsonRequest request;
        public boolean isUnsubscribed;

        public CancelPostRequestOnUnsubscribe(IceApiJsonRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            this.request.cancel();
            isUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }

    /**
     * Success receives the raw AbsenceSettingsDO before mapping, and failure receives the
     * converted ServiceError.
     */
    public interface ServiceListener {

        void onRequestCompleted(AbsenceSettingsDO asdo);
        void onRequestFailed(ServiceError r);
    }
}
