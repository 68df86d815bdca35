/*
 * Sends a POST whose JSON body is an AbsenceSetAvailableProfileConfigurationDO to the mobile API
 * and turns the reply into a GeneralPostRequestResponseDO for the caller's listener. Both
 * constructors serialize the body with Gson inside their super call and take the URL from the
 * static getRequestUrl. Volley calls parseNetworkResponse with the raw reply on a worker thread,
 * where charset or JSON failures become a ParseError. A successful result is handed to
 * deliverResponse, which with a default queue runs on the main thread.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceSetAvailableProfileConfigurationDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * POSTs an available-profile configuration, or only the forwarding and colleague numbers. The
 * reply is read as GeneralPostRequestResponseDO.
 */
public class AbsenceSetAvailableProfileConfigurationRequest extends IceApiJsonRequest<GeneralPostRequestResponseDO> {

    /**
     * Relative path that getRequestUrl joins to the mobile API base; it is used exactly as
     * written, with no query string.
     */
    private final static String ENDPOINT = "/absence/SetAvailableProfileconfiguration";
    /**
     * Success callback kept here so deliverResponse can call it; both constructors also pass this
     * same listener to the superclass.
     */
    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    /**
     * This is the full form. It sends the action id and the no-reply time along with the
     * forwarding and colleague numbers.
     */
    public AbsenceSetAvailableProfileConfigurationRequest(String actionId, String noReplyTime, String forwardingNumber,
                                                          String colleagueNumber,
                                                          Response.Listener<GeneralPostRequestResponseDO> listener,
                                                          Response.ErrorListener errorListener) {
        // The body has to be built inside the super call because nothing may run before it; toJson
        // is given the DO class so Gson serializes by that declared type.
        super(Method.POST,
                getRequestUrl(),
                new Gson().toJson(new AbsenceSetAvailableProfileConfigurationDO(actionId, noReplyTime, forwardingNumber, colleagueNumber), AbsenceSetAvailableProfileConfigurationDO.class),
                listener,
                errorListener);
        this.listener = listener;
    }

    /**
     * This short form sends only the two numbers. Default Gson leaves null fields out of the JSON, so
     * any field the DO leaves null is missing from the body rather than sent as null.
     */
    public AbsenceSetAvailableProfileConfigurationRequest(String forwardingNumber, String colleagueNumber,
                                                          Response.Listener<GeneralPostRequestResponseDO> listener,
                                                          Response.ErrorListener errorListener) {
        super(Method.POST,
                getRequestUrl(),
                new Gson().toJson(new AbsenceSetAvailableProfileConfigurationDO(forwardingNumber, colleagueNumber), AbsenceSetAvailableProfileConfigurationDO.class),
                listener,
                errorListener);
        this.listener = listener;
    }

    /**
     * Static so both constructors can call it in their super arguments, where instance methods are
     * not allowed; it joins the mobile API endpoint with ENDPOINT.
     */
    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * The two caught exceptions are the ones parseResponse declares; each is wrapped in a
     * ParseError and returned, so a bad reply is reported as an error instead of being thrown out
     * of the worker thread.
     */
    @Override
    protected Response<GeneralPostRequestResponseDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException jse) {
            return Response.error(new ParseError(jse));
        }
    }

    /**
     * Volley calls this only after parseNetworkResponse returned a success, and passes on the
     * parsed object unchanged.
     */
    @Override
    protected void deliverResponse(GeneralPostRequestResponseDO parseResult) {
        listener.onResponse(parseResult);
    }

    /**
     * Decodes the body with the charset named in the Content-Type header, which Volley treats as
     * ISO-8859-1 when none is given; an unknown charset name throws UnsupportedEncodingException.
     * The cache entry is built from the same response headers.
     */
    private Response<GeneralPostRequestResponseDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        String responseJson = new String(
                response.data, HttpHeaderParser.parseCharset(response.headers));
        return Response.success(
                (GeneralPostRequestResponseDO) JsonHelper.parse(responseJson, GeneralPostRequestResponseDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
