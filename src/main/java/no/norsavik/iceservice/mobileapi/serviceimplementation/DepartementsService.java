/*
 * Exposes the department list for a company as a cold RxJava Observable. On subscription it
 * creates a listener bound to the subscriber and wraps it in Volley success and error listeners.
 * It then tags the request, adds the stored credentials when present, and queues it on the
 * backend's request queue. The response array is mapped through DepartmentsMapper and emitted as
 * one list; failures arrive as ServiceError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentsDO;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentsModel;
import no.norsavik.iceservice.mobileapi.mappers.users.DepartmentsMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.DeparmentRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DepartmentsServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DepartementsService extends IceApiServiceBase implements DepartmentsServiceInterface {
    /**
     * Evaluates to "DepartementsService.DEPARTMENTS_REQUEST_TAG" and is shared by all instances,
     * which makes it the key cancelRequests uses.
     */
    public static final String REQUEST_TAG = DepartementsService.class.getSimpleName().concat(".DEPARTMENTS_REQUEST_TAG");

    public DepartementsService(Context context) {
        super(context);
    }

    @Override
    public Observable<List<DepartmentsModel>> requestDepartements(final String companyId) {
        return Observable.create(new Observable.OnSubscribe<List<DepartmentsModel>>() {
            @Override
            public void call(Subscriber<? super List<DepartmentsModel>> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(DepartmentsDO[] departmentsArray) {
                        // Skips emission when the subscriber has already unsubscribed before the
                        // response arrived.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(DepartmentsMapper.map(departmentsArray));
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
                DeparmentRequest request = new DeparmentRequest(companyId,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // Credentials are attached only when they are set; otherwise the request goes out
                // without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // If the subscriber is already unsubscribed, RxJava unsubscribes this Subscription
                // at once, so the queued request is cancelled immediately.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels every queued request tagged by this class, including ones that active
        // subscribers still wait on, and those subscribers then receive no terminal event from
        // them.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);}

    /**
     * Failures reach the listener as ServiceError, never as the raw Volley error.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }

    private Response.Listener<DepartmentsDO[]> createResponseSuccessListener(final ServiceListener serviceListener) {
        return departmentsArray -> serviceListener.onRequestCompleted(departmentsArray);
    }

    public interface ServiceListener {
        void onRequestCompleted(DepartmentsDO[] departmentsDOList);

        void onRequestFailed(ServiceError error);
    }

    /**
     * Unsubscribing cancels the wrapped request; the flag only tells whether unsubscribe has been
     * called.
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
