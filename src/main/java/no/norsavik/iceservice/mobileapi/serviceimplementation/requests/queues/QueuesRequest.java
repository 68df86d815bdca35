/*
 * Fetches the queue list from the mobile API with a GET and passes it on as a QueuesDO. The URL is
 * fixed when the request is built. Volley decodes the body in parseNetworkResponse on a worker
 * thread, then calls deliverResponse, which forwards the result to the stored listener. Charset
 * and JSON failures come back as a ParseError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueuesDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class QueuesRequest extends IceApiRequest<QueuesDO> {


    /**
     * Final and constant, unlike the mutable paths of the other queue requests, so every instance
     * uses this address.
     */
    private final static String ENDPOINT = "/Queue/Queues";

    private final Response.Listener<QueuesDO> listener;

    public QueuesRequest(Response.Listener<QueuesDO> listener,
                         Response.ErrorListener errorListener) {
        // Only the error listener goes to the superclass, so the success listener is kept for
        // deliverResponse.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }


    @Override
    protected void deliverResponse(QueuesDO response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<QueuesDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds are turned into a ParseError; only the wrapped cause tells them
            // apart.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<QueuesDO> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        // The charset is taken from the Content-Type header, with Volley's ISO-8859-1 fallback.
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // Parsed into the same QueuesDO type that the add, remove, login and logout requests
        // return.
        QueuesDO jobject = JsonHelper.parse(jstring, QueuesDO.class);

        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
