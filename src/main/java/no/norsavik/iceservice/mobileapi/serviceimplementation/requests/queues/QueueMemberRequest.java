/*
 * Fetches the members of one queue with a GET, choosing the queue by an id sent as a query
 * parameter. The id is built into the URL when the request is constructed. Volley decodes the
 * reply into a QueueAgentsDO in parseNetworkResponse, and deliverResponse forwards it to the
 * listener. Parse failures reach the error listener as a ParseError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.queues;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Queue.QueueAgentsDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class QueueMemberRequest extends IceApiRequest<QueueAgentsDO> {

    private static String ENDPOINT = "/Queue/queuemembers";

    private final Response.Listener<QueueAgentsDO> listener;

    public QueueMemberRequest(String id,
                              Response.Listener<QueueAgentsDO> listener,
                              Response.ErrorListener errorListener) {
        // The id is fixed into the URL here, so another queue needs a new request.
        super(Method.GET, getRequestUrl(id), errorListener);
        this.listener = listener;
    }

    /**
     * Unlike the fixed-URL requests, this takes an id and passes it to the URL builder as the pair
     * (qid, id); an id of "12" gives the pair ("qid", "12").
     */
    public static String getRequestUrl(String id) {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT,
                Pair.create("qid", id));
    }


    @Override
    protected void deliverResponse(QueueAgentsDO response) {
        // Called only after parseResponse has returned a success result.
        listener.onResponse(response);
    }

    @Override
    protected Response<QueueAgentsDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name from the Content-Type header is reported as a ParseError,
            // not thrown.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<QueueAgentsDO> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        // Decodes with the charset named in the Content-Type header; Volley falls back to
        // ISO-8859-1 when none is named.
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // The reply is read as one object. A JsonSyntaxException raised here is caught in
        // parseNetworkResponse.
        QueueAgentsDO jobject = JsonHelper.parse(jstring, QueueAgentsDO.class);

        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
