/*
 * Calls the mobile API's logoutQueues action with a POST and returns the server's QueuesDO reply.
 * Nothing is added to the body or parameters here. Volley decodes the reply in
 * parseNetworkResponse on a worker thread, then deliverResponse hands it to the listener. A bad
 * charset or malformed JSON turns into a ParseError for the error listener.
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

public class QueuesLogoutRequest extends IceApiRequest<QueuesDO> {


    private static String ENDPOINT = "/Queue/logoutQueues";

    private final Response.Listener<QueuesDO> listener;

    public QueuesLogoutRequest(Response.Listener<QueuesDO> listener,
                               Response.ErrorListener errorListener) {
        // A POST with no payload set here; only the path separates it from the login request.
        super(Method.POST, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }


    @Override
    protected void deliverResponse(QueuesDO response) {
        // Runs on Volley's delivery thread, the main thread by default.
        listener.onResponse(response);
    }

    @Override
    protected Response<QueuesDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name ends up here as a parse failure, not an exception.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<QueuesDO> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        // Decodes the raw bytes with the charset named in the Content-Type header, or ISO-8859-1
        // when none is named.
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // Any JsonSyntaxException from this parse is caught by parseNetworkResponse and wrapped in
        // a ParseError.
        QueuesDO jobject = JsonHelper.parse(jstring, QueuesDO.class);

        // The cache entry built from the response headers goes with the result.
        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
