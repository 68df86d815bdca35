/*
 * Fetches the list of available subscription services from the mobile API with a GET request and
 * turns the JSON reply into an AvailableServicesDO. The constructor builds the URL with
 * getRequestUrl and passes it and the error listener to IceApiRequest. It keeps the success
 * listener itself. Volley then calls parseNetworkResponse on a worker thread to decode and parse
 * the body, and deliverResponse passes the parsed object to that listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AvailableServicesDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AvailableServicesRequest extends IceApiRequest<AvailableServicesDO> {
    private static final String ENDPOINT = "/SubscriptionServices";
    /**
     * The superclass constructor used here takes only the error listener, so the success listener
     * is stored here and read only by deliverResponse.
     */
    private final Response.Listener<AvailableServicesDO> listener;

    public AvailableServicesRequest(final Response.Listener<AvailableServicesDO> listener, final Response.ErrorListener errorListener){
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        // The URL is fixed for this request type: the mobile API base plus the constant path, with
        // no query parameters.
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(final AvailableServicesDO availableServicesDO) {
        listener.onResponse(availableServicesDO);
    }

    @Override
    protected Response<AvailableServicesDO> parseNetworkResponse(final NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Response<AvailableServicesDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // The body bytes are decoded with the charset from the Content-Type header, which Volley's
        // parser defaults to ISO-8859-1 when none is given. The cache entry is derived from the
        // same response headers.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), AvailableServicesDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
