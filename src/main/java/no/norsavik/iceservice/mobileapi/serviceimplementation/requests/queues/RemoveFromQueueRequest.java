/*
 * Posts a queue name to the mobile API's remove-from-queue action and returns the server's
 * QueuesDO reply. The constructor wraps the name in a QueueAddRemoveQueue and turns it into JSON
 * with Gson. Volley decodes the reply in parseNetworkResponse, then deliverResponse forwards it to
 * the listener. A charset or JSON failure becomes a ParseError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueAddRemoveQueue;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueuesDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class RemoveFromQueueRequest extends IceApiJsonRequest<QueuesDO> {


    /**
     * getRequestUrl reads this field during construction, so later changes do not affect requests
     * already built.
     */
    private static String ENDPOINT = "/Queue/removeFromQueue";

    private final Response.Listener<QueuesDO> listener;

    public RemoveFromQueueRequest(String queue,
            Response.Listener<QueuesDO> listener,
                             Response.ErrorListener errorListener) {

        // Builds the same body shape as the add request; the queue name is fixed when the body is
        // built here.
        super(Method.POST,
                getRequestUrl(),new Gson().toJson(new QueueAddRemoveQueue(queue), QueueAddRemoveQueue.class),
                listener, errorListener);

        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the superclass parameters unchanged; the queue name travels in the JSON body.
        return super.getParams();

    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }


    @Override
    protected void deliverResponse(QueuesDO response) {
        // Called only after a successful parse. A null listener throws here.
        listener.onResponse(response);
    }

    @Override
    protected Response<QueuesDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported as a ParseError, not thrown to Volley.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<QueuesDO> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // The reply is read as a single object; any JsonSyntaxException from this parse becomes a
        // ParseError.
        QueuesDO jobject = JsonHelper.parse(jstring, QueuesDO.class);

        // The cache entry built from the response headers goes with the success result, so Volley
        // can decide whether to cache it.
        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
