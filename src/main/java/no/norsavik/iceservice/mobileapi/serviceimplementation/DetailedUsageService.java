/*
 * Fetches detailed usage as a cold RxJava Observable. Unlike the list calls, this response is a
 * single DetailedUsageDO, which DetailedUsageMapper turns into one AllDetailedUsageModel. Each
 * subscription builds a listener bound to its subscriber and tags the Volley request. It attaches
 * the stored credentials when present, queues the request, and registers a Subscription that
 * cancels it on unsubscribe.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.DetailedUsageDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.AllDetailedUsageModel;
import no.norsavik.iceservice.mobileapi.mappers.Usage.DetailedUsageMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage.DetailedUsageRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DetailedUsageServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DetailedUsageService extends IceApiServiceBase implements DetailedUsageServiceInterface {
    /**
     * Evaluates to "DetailedUsageService.DETAILED_USAGE_REQUEST_TAG"; cancelRequests uses this
     * shared value to find this class's requests.
     */
    public static final String REQUEST_TAG = DetailedUsageService.class.getSimpleName().concat(".DETAILED_USAGE_REQUEST_TAG");

    public DetailedUsageService(Context context) {
        super(context);
    }

    @Override
    public Observable<AllDetailedUsageModel> requestDetailedUsage() {
        return Observable.create(new Observable.OnSubscribe<AllDetailedUsageModel>() {
            @Override
            public void call(Subscriber<? super AllDetailedUsageModel> subscriber) {

                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(DetailedUsageDO usages) {
                        // Emission is skipped if the subscriber has already left, so a late
                        // response is ignored.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(DetailedUsageMapper.map(usages));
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
                DetailedUsageRequest request = new DetailedUsageRequest(
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // Without stored credentials, setCredentials is not called and the request is
                // queued as built.
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // Added after queuing; an already-unsubscribed subscriber makes RxJava unsubscribe
                // this at once, cancelling the request.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels every request with this tag, including ones held by active subscriptions, which
        // then get neither a value nor completion.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Turns the Volley error into a ServiceError, which is the type that onError delivers.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }

    private Response.Listener<DetailedUsageDO> createResponseSuccessListener(final ServiceListener serviceListener) {
        return detailedUsageDO -> serviceListener.onRequestCompleted(detailedUsageDO);
    }

    public interface ServiceListener {
        void onRequestCompleted(DetailedUsageDO detailedUsageDO);

        void onRequestFailed(ServiceError error);
    }

    /**
     * Unsubscribing cancels the request; the flag only records that this happened.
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
