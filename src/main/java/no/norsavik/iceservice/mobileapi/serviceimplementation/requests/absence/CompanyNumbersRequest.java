/*
 * Fetches the company's numbers with a GET to the mobile API and decodes the reply as an array of
 * NumberDO. The base request is given only the error listener, so this class keeps the success
 * listener. It calls that listener from deliverResponse after parseNetworkResponse has produced
 * the array.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.NumberDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class CompanyNumbersRequest extends IceApiRequest<NumberDO[]> {

    private final static String ENDPOINT = "/Absence/CompanyNumbers";

    private final Response.Listener<NumberDO[]> listener;

    /**
     * The GET carries no body or parameters; the success listener is stored here because the super
     * call takes only the error listener.
     */
    public CompanyNumbersRequest(Response.Listener<NumberDO[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(NumberDO[] parseResult) {
        listener.onResponse(parseResult);
    }

    /**
     * A charset or JSON failure becomes Response.error with a ParseError, so deliverResponse is
     * not called for that reply.
     */
    @Override
    protected Response<NumberDO[]> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException jse) {
            return Response.error(new ParseError(jse));
        }
    }

    private Response<NumberDO[]> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        String responseJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        // The reply has to be a JSON array, since it is parsed as NumberDO[]; the cache entry
        // comes from the response headers.
        return Response.success((NumberDO[]) JsonHelper.parse(responseJson, NumberDO[].class), HttpHeaderParser.parseCacheHeaders(response));
    }
}
