/*
 * Exposes the absence forwarding settings calls as RxJava Observables. Each public method builds a
 * request, attaches the stored credentials when IceApiManager has them, tags the request and adds
 * it to the backend's request queue. The response comes back through a GeneralServiceListener, is
 * mapped to a GeneralPostRequestResponseModel and is emitted as one value followed by completion.
 * Unsubscribing cancels that single request, while cancelRequests cancels everything queued under
 * REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence.AbsenceSetAvailableProfileConfigurationRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AbsenceSettingsConfigurationServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AbsenceSettingsConfigurationService extends IceApiServiceBase implements AbsenceSettingsConfigurationServiceInterface {

    /**
     * Tag shared by every request this service queues; cancelRequests matches on this exact
     * string.
     */
    public static final String REQUEST_TAG = NewPasswordService.class.getSimpleName() + ".AbsenceConfigurationService";

    public AbsenceSettingsConfigurationService(Context context) {
        super(context);
    }

    /**
     * @param ForwardingNumber to which the caller will be forwarded.
     * @param ColleagueNumber to which the caller will be forwarded.
     * @return See GeneralPostRequestResponseModel
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setForwardingNumbers(final String ForwardingNumber, final String ColleagueNumber) {
        // Observable.create defers the work, so no request is sent until someone subscribes, and
        // each new subscriber sends its own request.
        return  Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {

                final GeneralServiceListener l = new GeneralServiceListener() {

                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO response) {
                        // Skips delivery when the subscriber is already gone; otherwise it emits
                        // exactly one mapped result and then completes.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError r) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(r);
                        }
                    }
                };

                // Only the forwarding and colleague numbers are passed here;
                // setAvailableProfileConfiguration builds the same request class with more
                // arguments.
                final AbsenceSetAvailableProfileConfigurationRequest req = new AbsenceSetAvailableProfileConfigurationRequest(ForwardingNumber, ColleagueNumber, createGeneralResponseSuccessListener(l), createGeneralErrorListener(l));

                // Without stored credentials, the request is queued without calling
                // setCredentials.
                if (IceApiManager.get().areCredentialsSet()) {
                    req.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                // Lets cancelRequests find this request by its tag.
                req.setTag(REQUEST_TAG);

                backend.getRequestQueue().add(req);

                // Ties the request to the subscription, so unsubscribing cancels it. If the
                // subscriber has already unsubscribed, RxJava unsubscribes the added subscription
                // at once.
                subscriber.add(new CancelRequestOnUnsubscribe(req));
            }
        });
    }


    /**
     * @param ActionId - the forwarding action to apply
     * @param NoReplyTime - time before no reply to be send
     * @param ForwardingNumber - external phone number
     * @param ColleagueNumber - colleagues number
     * @return  See GeneralPostRequestResponseModel
     */
    @Override
    public Observable<GeneralPostRequestResponseModel> setAvailableProfileConfiguration(final String ActionId, final String NoReplyTime, final String ForwardingNumber, final String ColleagueNumber) {
        // Same flow as setForwardingNumbers, but the request also carries the action id and the
        // no-reply time.
        return  Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {

                final GeneralServiceListener l = new GeneralServiceListener() {

                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError r) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(r);
                        }
                    }
                };

                final AbsenceSetAvailableProfileConfigurationRequest req = new AbsenceSetAvailableProfileConfigurationRequest(ActionId, NoReplyTime, ForwardingNumber, ColleagueNumber, createGeneralResponseSuccessListener(l), createGeneralErrorListener(l));

                if (IceApiManager.get().areCredentialsSet()) {
                    req.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }

                req.setTag(REQUEST_TAG);

                backend.getRequestQueue().add(req);

                subscriber.add(new CancelRequestOnUnsubscribe(req));
            }
        });
    }

    /**
     * Cancel any requests posted by this service.
     */
    public void cancelRequests() {
        // Cancels every request on the shared queue tagged REQUEST_TAG, including ones that still
        // have live subscribers. Volley does not deliver responses for cancelled requests, so
        // those subscribers receive neither a value nor an error.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }


    /**
     * Subscription that cancels the wrapped request on unsubscribe; the flag only records that
     * unsubscribe ran, and it is set after the cancel.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {

        private final IceApiJsonRequest request;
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

    /**
     * Callback pair for a general post response: success receives the raw data object, and failure
     * receives a ServiceError.
     */
    public interface ServiceListener {

        void onRequestCompleted(GeneralPostRequestResponseDO response);


        void onRequestFailed(ServiceError r);
    }
}
