/*
 * Common base for services. Its constructor makes sure the shared VolleyBackend has a live request
 * queue, then keeps that backend and a Handler. Helper methods adapt Volley success and error
 * callbacks onto one GeneralServiceListener.
 */
package no.norsavik.iceservice.serviceimplementation;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

public class IceApiServiceBase implements IceApiServiceBaseInterface {
  protected Handler handler;
  public VolleyBackend backend;

  public IceApiServiceBase(Context appContext)
  {
    if (VolleyBackend.needToInitService())
    {
      VolleyBackend.initService(appContext);
    }
    backend = VolleyBackend.get();
    // new Handler() binds to the calling thread's Looper, so subclasses must be constructed on a
    // thread that has one.
    handler = new Handler();
  }

  /**
   * Replaces the queue on the shared singleton, so every user of VolleyBackend sees the change.
   */
  public void setRequestQueue(RequestQueue mRequestQ){
    backend.mRequestQ = mRequestQ;
  }

  protected Response.Listener<GeneralPostRequestResponseDO> createGeneralResponseSuccessListener(GeneralServiceListener listener){
      return listener::onRequestCompleted;
  }

  public interface GeneralServiceListener {

    void onRequestCompleted(GeneralPostRequestResponseDO result);

    void onRequestFailed(ServiceError error);
  }

  public Response.ErrorListener createGeneralErrorListener(GeneralServiceListener listener)
  {
    return e -> {
      int responseCode = -1;
      // An AuthFailureError gives code -89; every other error gives -1.
      if (e instanceof AuthFailureError) responseCode = -89;
      listener.onRequestFailed(new ServiceError(e.toString(), responseCode ));
    };
  }

}
