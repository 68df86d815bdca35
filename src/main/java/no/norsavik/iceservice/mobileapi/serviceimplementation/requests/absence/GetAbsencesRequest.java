/*
 * Lists the user's absences with a GET to the mobile API and delivers them as an AbsenceDO array.
 * The base request receives only the error listener, so the success listener lives in this class.
 * It is called from deliverResponse after parseNetworkResponse has decoded the reply.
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
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class GetAbsencesRequest extends IceApiRequest<AbsenceDO[]> {

    /**
     * Relative path that getRequestUrl joins to the mobile API base.
     */
    private static String ENDPOINT = "/Absence/absences";

    private final Response.Listener<AbsenceDO[]> listener;

    public GetAbsencesRequest(Response.Listener<AbsenceDO[]> listener, Response.ErrorListener errorListener) {
        // A GET with no body; the URL is computed statically because the instance does not exist
        // yet during the super call.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * A charset or JSON failure is wrapped in a ParseError and returned as an error response.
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
        // The reply must be a JSON array; the parsed result is cast to AbsenceDO[] and cached
        // according to the response headers.
        return Response.success((AbsenceDO[]) JsonHelper.parse(responseJson, AbsenceDO[].class), HttpHeaderParser.parseCacheHeaders(response));
    }
}
