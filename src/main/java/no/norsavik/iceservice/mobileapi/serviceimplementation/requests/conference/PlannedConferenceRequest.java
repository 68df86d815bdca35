/*
 * Schedules a conference for a given date and duration through a POST to the mobile API. The
 * constructor uses Gson to turn a PlannedConferenceRequestDO into the JSON body before the
 * superclass is set up. Volley later decodes the reply in parseNetworkResponse, and
 * deliverResponse passes it to the listener. A charset or JSON failure becomes a ParseError for
 * the error listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.conference;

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
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.ConferenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.PlannedConferenceRequestDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

import org.joda.time.DateTime;

/**
 * POSTs a planned conference, built from date and duration, as a JSON body. The server replies with
 * one ConferenceDO, which is passed on as a one-element array.
 */
public class PlannedConferenceRequest extends IceApiJsonRequest<ConferenceDO[]> {

    /**
     * getRequestUrl reads this field while the constructor runs, so changing it later does not
     * alter requests already built.
     */
    private static String ENDPOINT = "/conference/createplanned";

    private final Response.Listener<ConferenceDO[]> listener;

    public PlannedConferenceRequest(DateTime date, Number duration,
                              Response.Listener<ConferenceDO[]> listener,
                              Response.ErrorListener errorListener) {

        // The body is turned into JSON once, here, so the date and duration are fixed when the
        // request is built. The listener goes to the superclass and is also kept for
        // deliverResponse.
        super(Method.POST,
                getRequestUrl(), new Gson().toJson(new PlannedConferenceRequestDO(date, duration), PlannedConferenceRequestDO.class),
                listener, errorListener);

        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the superclass parameters unchanged; the date and duration travel only in the
        // JSON body.
        return super.getParams();

    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(ConferenceDO[] response) {
        // Always receives a one-element array, because parseResponse wraps the single reply
        // object.
        listener.onResponse(response);
    }

    @Override
    protected Response<ConferenceDO[]> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name from the Content-Type header is reported as a ParseError,
            // not thrown to Volley.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<ConferenceDO[]> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // The reply is read as one object, not an array, unlike the conference list request.
        ConferenceDO jobject = JsonHelper.parse(jstring, ConferenceDO.class);

        // Wrapped in a one-element array so callers get the same ConferenceDO[] type as the list
        // request. If parsing yields null, the array holds a single null.
        return Response
                .success(new ConferenceDO[]{jobject}, HttpHeaderParser.parseCacheHeaders(response));
    }
}
