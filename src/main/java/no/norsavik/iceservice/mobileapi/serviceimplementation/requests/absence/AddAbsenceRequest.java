/*
 * Posts a new absence, serialized from an AddAbsenceDO by Gson, to the mobile API and reads the
 * reply as an array of AbsenceDO. The body string is fixed when the request is constructed, so
 * later changes to the passed AddAbsenceDO are not sent. parseNetworkResponse decodes the reply,
 * and the array reaches the listener through deliverResponse.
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
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AddAbsenceDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AddAbsenceRequest extends IceApiJsonRequest<AbsenceDO[]> {

    private final static String ENDPOINT = "/Absence/v2/SetAbsence";

    /**
     * Kept for deliverResponse; the same listener is also passed to the superclass constructor.
     */
    private final Response.Listener<AbsenceDO[]> listener;

    public AddAbsenceRequest(AddAbsenceDO addAbsenceRequestDO, Response.Listener<AbsenceDO[]> listener, Response.ErrorListener errorListener) {
        // toJson is called with AddAbsenceDO.class, so Gson serializes by that declared type even
        // if a subclass instance is passed.
        super(Method.POST, getRequestUrl(), new Gson().toJson(addAbsenceRequestDO, AddAbsenceDO.class), listener, errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * An unknown charset or malformed JSON yields Response.error with a ParseError instead of a
     * result.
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
        // The reply must be a JSON array: JsonHelper.parse is asked for AbsenceDO[] and its result
        // is cast to that type.
        return Response.success((AbsenceDO[]) JsonHelper.parse(responseJson, AbsenceDO[].class), HttpHeaderParser.parseCacheHeaders(response));
    }
}
