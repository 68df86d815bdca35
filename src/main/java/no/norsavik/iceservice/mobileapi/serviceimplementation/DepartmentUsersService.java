/*
 * Fetches department users as cold RxJava Observables, either a single user by id or all users of
 * a company. Both calls share one listener type, because the backend answers each with an array of
 * DepartmentUsersDO. Each subscription creates a listener bound to its subscriber, tags the Volley
 * request, attaches the stored credentials when present, queues the request and links its
 * cancellation to unsubscription. Results pass through DepartmentUsersMapper, and errors arrive as
 * ServiceError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation;

import android.content.Context;

import com.android.volley.Response;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentUsersDO;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentUserModel;
import no.norsavik.iceservice.mobileapi.mappers.users.DepartmentUsersMapper;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.DepartmentUsersRequest;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.EndUserExtRequest;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DepartmentUsersServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DepartmentUsersService extends IceApiServiceBase implements DepartmentUsersServiceInterface {
    /**
     * Evaluates to "DepartmentUsersService.DEPARTMENT_USERS_REQUEST_TAG" and is shared by both
     * request kinds, so cancelRequests stops single-user and list lookups alike.
     */
    public static final String REQUEST_TAG = DepartmentUsersService.class.getSimpleName().concat(".DEPARTMENT_USERS_REQUEST_TAG");

    public DepartmentUsersService(Context context) {
        super(context);
    }

    @Override
    public Observable<DepartmentUserModel> requestEndUserExt(final String userId) {
        return Observable.create(new Observable.OnSubscribe<DepartmentUserModel>() {
            @Override
            public void call(Subscriber<? super DepartmentUserModel> subscriber) {

                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(DepartmentUsersDO[] users) {
                        if (!subscriber.isUnsubscribed()) {
                            // Only index 0 is mapped: with two matches the second is dropped. With
                            // no match the subscriber gets DepartmentUserModel.EMPTY() rather than
                            // an empty stream, so a missing user looks like a successful call.
                            if (users.length > 0) {
                                subscriber.onNext(DepartmentUsersMapper.map(users[0]));
                            } else {
                                subscriber.onNext(DepartmentUserModel.EMPTY());
                            }
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onRequestFailed(ServiceError error) {
                        // The error is forwarded only while the subscriber is still listening;
                        // otherwise it is dropped.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }

                    }
                };
                EndUserExtRequest request = new EndUserExtRequest(userId,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                // Credentials are set only if they are stored; otherwise the request is queued
                // without them.
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // If the subscriber has already unsubscribed when this is added, RxJava
                // unsubscribes it immediately and the request is cancelled.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });
    }

    @Override
    public Observable<List<DepartmentUserModel>> requestUsers(final String companyId) {
        return Observable.create(new Observable.OnSubscribe<List<DepartmentUserModel>>() {
            @Override
            public void call(Subscriber<? super List<DepartmentUserModel>> subscriber) {
                ServiceListener serviceListener = new ServiceListener() {
                    @Override
                    public void onRequestCompleted(DepartmentUsersDO[] usersArray) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(DepartmentUsersMapper.map(usersArray));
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
                DepartmentUsersRequest request = new DepartmentUsersRequest(companyId,
                        createResponseSuccessListener(serviceListener),
                        createErrorListener(serviceListener));
                request.setTag(REQUEST_TAG);
                if (IceApiManager.get().areCredentialsSet()) {
                    request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
                }
                backend.getRequestQueue().add(request);
                // Each subscriber gets its own wrapper, so unsubscribing one does not cancel
                // requests made for other subscribers.
                subscriber.add(new CancelRequestOnUnsubscribe(request));
            }
        });

    }

    @Override
    public void cancelRequests() {
        // Unlike unsubscribing, this cancels every request tagged by this class on the queue, and
        // the affected Observables are left without a terminal event.
        backend.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    /**
     * Volley errors are converted to ServiceError, which is what subscribers receive through
     * onError.
     */
    public Response.ErrorListener createErrorListener(final ServiceListener serviceListener) {
        return error -> serviceListener.onRequestFailed(ServiceError.getServiceError(error));
    }

    /**
     * The parsed array is forwarded unchanged; whether the first entry or the whole array is
     * mapped is decided by the listener built in each request method.
     */
    private Response.Listener<DepartmentUsersDO[]> createResponseSuccessListener(final ServiceListener serviceListener) {
        return departmentUsersDos -> serviceListener.onRequestCompleted(departmentUsersDos);
    }

    public interface ServiceListener {
        void onRequestCompleted(DepartmentUsersDO[] departmentUsersDOList);

        void onRequestFailed(ServiceError error);
    }

    /**
     * Links the request to the subscription: unsubscribe cancels it and sets the flag that
     * isUnsubscribed reports.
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
