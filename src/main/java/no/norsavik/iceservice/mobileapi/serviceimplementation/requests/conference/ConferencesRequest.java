/*
 * Gets all conferences from the mobile API with a GET and passes them on as a ConferenceDO array.
 * The URL is fixed when the request is built. Volley decodes the body in parseNetworkResponse on a
 * worker thread, then calls deliverResponse, which forwards the array to the stored listener.
 * Charset and JSON errors come back as a ParseError for the error listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.conference;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.ConferenceDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class ConferencesRequest extends IceApiRequest<ConferenceDO[]> {


    private final static String ENDPOINT = "/Conference/all";

    private final Response.Listener<ConferenceDO[]> listener;

    public ConferencesRequest(Response.Listener<ConferenceDO[]> listener,
                              Response.ErrorListener errorListener) {
        // Only the error listener goes to the superclass, so the success listener must be stored
        // for deliverResponse to use.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(ConferenceDO[] response) {
        // Runs on Volley's delivery thread after a successful parse; that is the main thread by
        // default. A null listener throws here, because nothing checks it.
        listener.onResponse(response);
    }

    @Override
    protected Response<ConferenceDO[]> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become the same ParseError; only the wrapped cause tells a bad
            // charset from malformed JSON.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<ConferenceDO[]> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {

        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // The body is read as a JSON array. Any JsonSyntaxException raised while parsing is turned
        // into a ParseError by parseNetworkResponse.
        ConferenceDO[] jobject = JsonHelper.parse(jstring, ConferenceDO[].class);

        // The cache entry built from the response headers goes into the success result, so Volley
        // can decide whether to cache the reply.
        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
