/*
 * Sends a request to remove the absence with the given UUID and exposes the outcome as an RxJava
 * Observable. The Observable emits the AbsenceDO array from the response, mapped to a list of
 * AbsenceModel, and then completes, or it ends with a ServiceError. Each subscription builds a new
 * RemoveAbsenceByIdRequest, and its Volley success and error listeners forward to a
 * ServiceListener that writes into the subscriber. Every request carries REQUEST_TAG, so
 * cancelRequests can drop all of them at once, and each subscriber also holds a Subscription that
 * cancels its own request when it unsubscribes.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.AbsenceMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.RemoveAbsenceByIdRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.RemoveAbsenceByIdInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class RemoveAbsenceByIdService extends IceApiServiceBase
                                      implements RemoveAbsenceByIdInterface
{
    /**
     * The tag is built from the class's simple name, so cancelAll with it matches only requests
     * queued by this service and not those of the other services.
     */
    public static final String REQUEST_TAG = RemoveAbsenceByIdService.class.getSimpleName() + ".REMOVE_ABSENCE_BY_ID";

    public RemoveAbsenceByIdService(Context context) { super(context); }



    @Override
    public Observable<List<AbsenceModel>> removeById(final String uuid) {
        // Nothing is sent until someone subscribes, and each subscription runs call again and
        // issues its own request.
        return Observable.create(new Observable.OnSubscribe<List<AbsenceModel>>() {
            @Override
            public void call(final Subscriber<? super List<AbsenceModel>> subscriber) {

                // Bridges the Volley callbacks to the subscriber. A success emits one mapped value
                // and then completes, and a failure ends the stream with the ServiceError. Both
                // are dropped once the subscriber has unsubscribed, because a response can arrive
                // after the consumer has gone.
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AbsenceDO[] response) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onNext(AbsenceMapper.map(response));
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

                // The uuid is passed through exactly as given, with no check here for null or
                // empty values.
                RemoveAbsenceByIdRequest request = new RemoveAbsenceByIdRequest(
                        uuid,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                
                // Credentials are attached only when the manager holds them. They must be set
                // before the request is added to the queue, since Volley may pick it up on a
                // worker thread right after add.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                // The tag is set before queuing so that a cancelRequests call made straight after
                // still matches this request.
                request.setTag(REQUEST_TAG);
                backend.getRequestQueue().add(request);
                // Unsubscribing now cancels the request. In RxJava 1, adding to a subscriber that
                // has already unsubscribed unsubscribes the new Subscription at once, so an early
                // leaver still cancels it.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() { backend.getRequestQueue().cancelAll(REQUEST_TAG); }


    /**
     * Adapts a ServiceListener to Volley's success callback, and the final copy is what the
     * anonymous class captures.
     */
    private Response.Listener<AbsenceDO[]> createResponseSuccessListener(ServiceListener serviceListener) {
        final ServiceListener finalServiceListener = serviceListener;
        return new Response.Listener<AbsenceDO[]>() {
            @Override
            public void onResponse(AbsenceDO[] response) { finalServiceListener.onRequestCompleted(response);
            }
        };
    }

    /**
     * Every VolleyError becomes a ServiceError carrying the error's toString text and a numeric
     * code, so subscribers only ever see one error type.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // -89 marks an authentication failure, -1 any other Volley error
                int volleyCode = error instanceof AuthFailureError ? -89 : -1;
                serviceListener.onRequestFailed(new ServiceError(error.toString(), volleyCode));
            } };
    }

    /**
     * Links one Volley request to the Rx subscription chain, so the request is cancelled when the
     * subscriber unsubscribes.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiJsonRequest request;
        public CancelRequestOnUnsubscribe(final IceApiJsonRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        public boolean isUnsubscribed = false;
        @Override
        public boolean isUnsubscribed() {
            return isUnsubscribed;
        }
    }

    /**
     * Callback pair that sits between Volley's two listener types and the subscriber in
     * removeById.
     */
    public interface ServiceListener {
        void onRequestCompleted(AbsenceDO[] absenceDO);
        void onRequestFailed(ServiceError error);
    }
}
