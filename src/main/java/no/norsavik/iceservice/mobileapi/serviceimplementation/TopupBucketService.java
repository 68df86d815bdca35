/*
 * Adds a top-up bucket of the requested volume and exposes the result as an RxJava Observable. The
 * Observable emits one AddTopupBucketModel, mapped from the AddTopupBucketDO response, and then
 * completes, or it ends with a ServiceError. Each subscription builds a TopupBucketRequest whose
 * Volley listeners forward to a ServiceListener that writes into the subscriber. The request is
 * tagged, given stored credentials if there are any, queued, and linked to a Subscription that
 * cancels it on unsubscribe. cancelRequests drops every request carrying REQUEST_TAG.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AddTopupBucketDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AddTopupBucketModel;
import no.norsavik.iceservice.mobileapi.mappers.TopupBucketMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.TopupBucketRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.TopupBucketServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class TopupBucketService extends IceApiServiceBase
                                implements TopupBucketServiceInterface {
    /**
     * The class-name prefix keeps this tag from matching requests queued by the other services.
     */
    public static final String REQUEST_TAG = TopupBucketService.class.getSimpleName() + ".TOPUP_BUCKET_REQUEST_TAG";

    public TopupBucketService(Context context) { super(context); }


    @Override
    public Observable<AddTopupBucketModel> addTopupBucket(final TopupBucketRequest.TOPUP_BUCKET_VOLUME requestedTopupVolume) {
        // Cold Observable: each subscribe sends another top-up request, so subscribing twice
        // submits the volume twice.
        return Observable.create(new Observable.OnSubscribe<AddTopupBucketModel>() {
            @Override
            public void call(Subscriber<? super AddTopupBucketModel> subscriber) {

                // Once the subscriber has unsubscribed, any late response or error is ignored.
                // Otherwise a success emits one model and then completes.
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(AddTopupBucketDO response) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(TopupBucketMapper.map(response));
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

                // The requested volume is passed first, ahead of the listeners, and is used as
                // given, with no null check here.
                TopupBucketRequest request = new TopupBucketRequest(
                        requestedTopupVolume,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener)
                );

                request.setTag(REQUEST_TAG);


                // Stored credentials are attached before the add below, since the queue may send
                // the request as soon as it receives it.
                if(IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }

                backend.getRequestQueue().add(request);

                // Unsubscribing cancels this request. Under RxJava 1 this happens at once if the
                // subscriber has already unsubscribed.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }



    @Override
    public void cancelRequests() {
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }


    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        // Failure mapping is delegated to ServiceError.getServiceError, so subscribers receive
        // only ServiceError.
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }


    private Response.Listener<AddTopupBucketDO> createResponseSuccessListener(ServiceListener serviceListener) {
        // Adapts the ServiceListener to Volley's success callback, passing the response through
        // unchanged.
        return addTopupBucketDO -> serviceListener.onRequestCompleted(addTopupBucketDO);
    }


    /**
     * Subscription wrapping one request, which sets its flag only after calling cancel.
     */
    private static class CancelRequestOnUnsubscribe implements Subscription {
        private final IceApiRequest request;
        public CancelRequestOnUnsubscribe(final IceApiRequest request) {
            this.request = request;
        }

        @Override
        public void unsubscribe() {
            request.cancel();
            isUnsubscribed = true;
        }

        public boolean isUnsubscribed = false;
        @Override
        public boolean isUnsubscribed() { return isUnsubscribed; }
    }

    /**
     * Callback pair that separates Volley's listener types from the Rx subscriber built in
     * addTopupBucket.
     */
    public interface ServiceListener {
        void onRequestCompleted(AddTopupBucketDO addTopupBucketDO);
        void onRequestFailed(ServiceError error);
    }
}
