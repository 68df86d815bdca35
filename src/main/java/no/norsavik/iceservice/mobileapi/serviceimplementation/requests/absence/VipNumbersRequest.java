/*
 * Fetches the VIP number list from the mobile API with a GET and gives it to the caller as a
 * VipNumberDO array. The URL is fixed when the request is built. Volley then calls
 * parseNetworkResponse on a worker thread to decode the body, and after that calls deliverResponse
 * with the decoded array. A charset or JSON failure comes back as a ParseError, which goes to the
 * error listener instead.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.VipNumberDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class VipNumbersRequest extends IceApiRequest<VipNumberDO[]> {


    /**
     * The action path that getRequestUrl joins to the mobile API endpoint; every instance uses the
     * same address.
     */
    private final static String ENDPOINT = "/Absence/VipNumbers";

    private final Response.Listener<VipNumberDO[]> listener;

    public VipNumbersRequest(Response.Listener<VipNumberDO[]> listener,
                             Response.ErrorListener errorListener) {
        // The URL must exist before super runs, which is why getRequestUrl is static. Only the
        // error listener goes to the superclass, so the success listener is kept here.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(VipNumberDO[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<VipNumberDO[]> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name in the Content-Type header ends up here and is reported as a
            // parse failure, not thrown.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException ex) {
            return Response.error(new ParseError(ex));
        }
    }

    private Response<VipNumberDO[]> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {

        // Decodes the raw bytes with the charset named in the Content-Type header; Volley's parser
        // falls back to ISO-8859-1 when the header names none.
        String jstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        VipNumberDO[] jobject = JsonHelper.parse(jstring, VipNumberDO[].class);

        return Response
                .success(jobject, HttpHeaderParser.parseCacheHeaders(response));
    }
}
