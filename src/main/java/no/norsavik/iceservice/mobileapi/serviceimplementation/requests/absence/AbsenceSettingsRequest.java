/*
 * Fetches absence settings with a GET to the mobile API and hands the decoded AbsenceSettingsDO to
 * the caller's listener. The superclass gets only the method, URL and error listener, so this
 * class holds the success listener itself. It calls that listener from deliverResponse once
 * parseNetworkResponse has turned the raw bytes into an object.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceSettingsDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AbsenceSettingsRequest extends IceApiRequest<AbsenceSettingsDO> {

    private final static String ENDPOINT = "/Absence/v2/Settings";

    /**
     * The only reference to the success callback, because the super call does not receive it.
     */
    private final Response.Listener<AbsenceSettingsDO> listener;

    public AbsenceSettingsRequest(Response.Listener<AbsenceSettingsDO> listener, Response.ErrorListener errorListener) {
        // No body is passed; the URL comes from the static getRequestUrl because instance methods
        // cannot be used before super returns.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(AbsenceSettingsDO parseResult) {
        listener.onResponse(parseResult);
    }

    /**
     * Charset and JSON failures are both wrapped in a ParseError, so a malformed reply goes down
     * the error path and never reaches deliverResponse.
     */
    @Override
    protected Response<AbsenceSettingsDO> parseNetworkResponse(NetworkResponse response) {

        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException jse) {
            return Response.error(new ParseError(jse));
        }
    }

    private Response<AbsenceSettingsDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // Uses the charset declared in the response headers, with Volley's ISO-8859-1 default when
        // the header names none.
        String responseJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        return Response.success((AbsenceSettingsDO) JsonHelper.parse(responseJson, AbsenceSettingsDO.class), HttpHeaderParser.parseCacheHeaders(response));
    }
}
