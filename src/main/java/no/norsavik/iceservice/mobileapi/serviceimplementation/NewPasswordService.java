/*
 * Sends the user's new password to the backend and exposes the reply as an Observable of
 * GeneralPostRequestResponseModel. Each subscription builds a GeneralServiceListener that forwards
 * to the subscriber, then creates a NewPasswordRequest. It attaches the IceApiManager credentials
 * when they are set, tags the request and queues it on the backend's request queue. Volley errors
 * are turned into a ServiceError by a local rule, not by ServiceError.getServiceError.
 * Unsubscribing cancels the single request, and cancelRequests cancels every request carrying
 * REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.mappers.GeneralResponseMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.NewPasswordRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.NewPasswordServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Service class implementation for {@link NewPasswordServiceInterface}.
 * Requests updating the password of the user.
 **/
public class NewPasswordService extends IceApiServiceBase implements NewPasswordServiceInterface {

    /**
     * Tag set on every request from updatePassword; cancelRequests cancels by this value.
     */
    public static final String REQUEST_TAG = UpdateSubscriptionUserService.class.getSimpleName()
            .concat(".UPDATE_SUBSCRIPTION_USER_REQUEST_TAG");

    public NewPasswordService(final Context context) {
        super(context);
    }

    @Override
    public Observable<GeneralPostRequestResponseModel> updatePassword(final String newpass) {
        // Deferred creation: each subscription sends its own password update, so subscribing twice
        // sends two requests.
        return Observable.create(new Observable.OnSubscribe<GeneralPostRequestResponseModel>() {
            @Override
            public void call(final Subscriber<? super GeneralPostRequestResponseModel> subscriber) {
                final GeneralServiceListener serviceListener = new GeneralServiceListener() {
                    @Override
                    public void onRequestCompleted(GeneralPostRequestResponseDO response) {
                        // Emits one mapped response and completes, but only while the subscriber
                        // is still subscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(GeneralResponseMapper.map(response));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        // An error is forwarded only to a live subscriber and ends the stream
                        // without onCompleted.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }
                };

                NewPasswordRequest request = new NewPasswordRequest(newpass,  createResponseSuccessListener(serviceListener), createErrorListener(serviceListener));
                // Uses the login held by the IceApiManager singleton only when it reports
                // credentials as set; otherwise the request is queued without them.
                if (IceApiManager.get().areCredentialsSet()){
                    request.setCredentials(IceApiManager.get().getUsername(),IceApiManager.get().getPassword());
                }
                request.setTag(REQUEST_TAG);
                // Queued for asynchronous sending; the success or error listener fires later on
                // completion.
                backend.getRequestQueue().add(request);
                // Unsubscribing calls cancel on this request, so a late reply no longer reaches
                // the listeners.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels every queued request with REQUEST_TAG, not only those from one subscription.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Volley success listener implementation. On success passes the obtained response to the service listener.
     *
     * @param serviceListener listener interface to service result callback.
     * @return volley success listener implementation
     */
    private Response.Listener<GeneralPostRequestResponseDO> createResponseSuccessListener(final GeneralServiceListener serviceListener) {
        // Passes the parsed response through unchanged; GeneralResponseMapper is applied inside
        // updatePassword.
        return response -> {
            serviceListener.onRequestCompleted(response);
        };
    }

    public Response.ErrorListener createErrorListener(final GeneralServiceListener serviceListener) {
        // Authentication failures are reported with code -89, all other errors with -1.
        return error -> {
            int code = -1;
            // instanceof also matches subclasses of AuthFailureError, so those errors get -89 as
            // well.
            if (error instanceof AuthFailureError) {
                code = -89;
            }
            // The message is the error's toString text; for example, an AuthFailureError becomes a
            // ServiceError with that text and code -89.
            serviceListener.onRequestFailed(new ServiceError(error.toString(),code));
        };
    }

    /**
     * Subscription wrapper that cancels its request when unsubscribed and records that it was.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        /**
         * Becomes true only after unsubscribe has cancelled the request.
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
