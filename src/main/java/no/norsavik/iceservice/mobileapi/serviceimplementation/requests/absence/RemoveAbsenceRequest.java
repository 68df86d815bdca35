/*
 * Removes an absence by POSTing to the mobile API and reads the reply as an array of AbsenceDO.
 * The constructor takes no arguments describing the absence, and the body is a fixed empty JSON
 * object. Parsing and delivery follow the same path as the other requests: parseNetworkResponse
 * decodes the reply, and deliverResponse passes the array to the listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class RemoveAbsenceRequest extends IceApiJsonRequest<AbsenceDO[]> {

    private final static String ENDPOINT = "/Absence/v2/RemoveAbsence";

    private final Response.Listener<AbsenceDO[]> listener;

    public RemoveAbsenceRequest(Response.Listener<AbsenceDO[]> listener, Response.ErrorListener errorListener) {
        // The body is the literal empty JSON object, so no field in it identifies an absence; the
        // POST still sends well-formed JSON.
        super(Method.POST, getRequestUrl(), "{}", listener, errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * A charset or JSON failure is returned as a ParseError response instead of an array.
     */
    @Override
    protected Response<AbsenceDO[]> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException jse) {
            return Response.error(new ParseError(jse));
        }
    }

    @Override
    protected void deliverResponse(AbsenceDO[] parseResult) {
        listener.onResponse(parseResult);
    }

    private Response<AbsenceDO[]> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        String responseJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        // The reply is parsed as AbsenceDO[], so it has to be a JSON array for the parse to
        // succeed.
        return Response.success((AbsenceDO[]) JsonHelper.parse(responseJson, AbsenceDO[].class), HttpHeaderParser.parseCacheHeaders(response));
    }
}
