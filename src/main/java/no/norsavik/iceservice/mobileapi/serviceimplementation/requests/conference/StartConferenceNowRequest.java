/*
 * Starts a conference straight away with the given agents by POSTing them as JSON to the mobile
 * API. The constructor wraps the agents array in a StartConferenceNowRequestDO and turns it into
 * JSON with Gson. The reply is decoded into one StartConferenceNowResponseDO in
 * parseNetworkResponse, and deliverResponse forwards it to the listener. A charset or JSON error
 * becomes a ParseError for the error listener.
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
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.StartConferenceNowRequestDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.StartConferenceNowResponseDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class StartConferenceNowRequest extends IceApiJsonRequest<StartConferenceNowResponseDO> {

    /**
     * getRequestUrl reads this field during construction; later changes do not affect requests
     * already built.
     */
    private static String ENDPOINT = "/conference/start";

    private final Response.Listener<StartConferenceNowResponseDO> listener;

    public StartConferenceNowRequest(String[] agents,
                                     Response.Listener<StartConferenceNowResponseDO> listener,
                                     Response.ErrorListener errorListener) {

        // The agents are turned into JSON before super runs, so later changes to the caller's
        // array do not reach this request's body.
        super(Method.POST,
                getRequestUrl(), new Gson().toJson(new StartConferenceNowRequestDO(agents), StartConferenceNowRequestDO.class),
                listener, errorListener);

        // The listener is also kept locally, because deliverResponse calls it directly.
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the superclass parameters unchanged; the agents travel only in the body.
        return super.getParams();

    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(StartConferenceNowResponseDO response) {
        // Runs on Volley's delivery thread, the main thread by default, and only after
        // parseResponse succeeds.
        listener.onResponse(response);
    }

    @Override
    protected Response<StartConferenceNowResponseDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // Both this and the JSON case below are turned into a ParseError, so Volley calls the
            // error listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<StartConferenceNowResponseDO> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {
        // The charset comes from the Content-Type header; an unknown name throws
        // UnsupportedEncodingException here.
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        StartConferenceNowResponseDO jobject = JsonHelper.parse(jstring, StartConferenceNowResponseDO.class);

        // The reply is a single object and is passed on as is, with no array wrapping.
        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
