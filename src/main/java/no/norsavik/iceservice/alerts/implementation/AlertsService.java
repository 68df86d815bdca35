/*
 * Exposes the alert fetch as an RxJava Observable backed by a Volley request. Each subscription
 * builds a fresh AlertsRequest, attaches credentials when IceApiManager has them, and enqueues it
 * on the request queue from the base class. Volley's success and error callbacks go through a
 * ServiceListener, which either turns the parsed response into AlertModel objects and emits them
 * once, or forwards the error. Unsubscribing cancels that one request, while cancelRequests
 * cancels every request carrying the shared tag.
 */
package no.norsavik.iceservice.alerts.implementation;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.alerts.dataobjects.AlertsDO;
import no.norsavik.iceservice.alerts.implementation.requests.AlertsRequest;
import no.norsavik.iceservice.alerts.mappers.AlertMapper;
import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.alerts.serviceinterfaces.AlertsServiceInterface;
import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.utils.Constants;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AlertsService extends IceApiServiceBase implements AlertsServiceInterface {

   /**
    * Every request this service creates shares this tag, so cancelRequests reaches all in-flight
    * alert fetches at once.
    */
   public static final String REQUEST_TAG = AlertsService.class.getSimpleName() + ".ALERTS_REQUEST_TAG";

   public AlertsService(Context context) {
      super(context);
   }

   @Override
   public Observable<List<AlertModel>> getAlerts(final Constants.SubscriptionType type) {
      // The body runs once per subscribe, so subscribing twice sends two separate HTTP requests,
      // and nothing is sent until someone subscribes.
      return Observable.create((Subscriber<? super List<AlertModel>> subscriber) -> {

         ServiceListener listener = createServiceListener(subscriber);

         AlertsRequest request = new AlertsRequest(type, createResponseSuccessListener(listener), createErrorListener(listener));
         request.setTag(REQUEST_TAG);

         // Without credentials set in IceApiManager, the request is sent without them.
         if (IceApiManager.get().areCredentialsSet()) {
            request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
         }

         backend.getRequestQueue().add(request);

         // Ties the request to the subscriber, so unsubscribing cancels this Volley request.
         subscriber.add(new CancelRequestOnUnsubscribe(request));
      });
   }

   @Override
   public void cancelRequests() {

      RequestQueue queue = backend.getRequestQueue();
      // Cancelling by tag stops the requests of all current subscriptions, not just one. Volley
      // then skips delivering their responses, so those subscribers receive neither a value nor an
      // error.
      queue.cancelAll(REQUEST_TAG);
   }

   // region Helper Methods
   private ServiceListener createServiceListener(final Subscriber<? super List<AlertModel>> subscriber) {

      return new ServiceListener() {

         @Override
         public void onRequestCompleted(AlertsDO alerts) {
            // Checks that the subscriber is still listening, so nothing is emitted after an
            // unsubscribe.
            if (!subscriber.isUnsubscribed()) {

               // A response without AlertList yields an empty list instead of null.
               List<AlertModel> alertModels = alerts.getAlerts() != null ? AlertMapper.map(alerts.getAlerts()) : new ArrayList<AlertModel>();

               subscriber.onNext(alertModels);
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
   }

   public Response.ErrorListener createErrorListener(final ServiceListener listener) {

      return volleyError -> listener.onRequestFailed(ServiceError.getServiceError(volleyError));
   }

   private Response.Listener<AlertsDO> createResponseSuccessListener(final ServiceListener listener) {

      return alerts -> listener.onRequestCompleted(alerts);
   }
   // endregion

   // region Interfaces and Classes
   public interface ServiceListener {

      void onRequestCompleted(AlertsDO response);

      void onRequestFailed(ServiceError error);
   }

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
   // endregion
}
