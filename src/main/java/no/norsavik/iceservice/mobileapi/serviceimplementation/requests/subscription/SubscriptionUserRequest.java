/*
 * Fetches the subscription user's details with a GET to a fixed mobile API path and parses the
 * reply into SubscriptionUserDO, the same type SubscriptionLoginRequest returns. The constructor
 * gives the URL and error listener to IceApiRequest. parseNetworkResponse runs on Volley's worker
 * thread and decodes the body with the header charset before JSON parsing. deliverResponse passes
 * the result to the success listener kept in this class.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionUserDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class SubscriptionUserRequest extends IceApiRequest<SubscriptionUserDO> {
    private static final String ENDPOINT = "/SubscriptionUser";
    private final Response.Listener<SubscriptionUserDO> listener;

    public SubscriptionUserRequest(final Response.Listener<SubscriptionUserDO> listener, final Response.ErrorListener errorListener){
        // Only the error listener reaches the superclass; the success listener is kept below.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(SubscriptionUserDO subscriptionUserDO) {
        // Called with the object that parseResponse wrapped in Response.success.
        listener.onResponse(subscriptionUserDO);
    }

    @Override
    protected Response<SubscriptionUserDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Response<SubscriptionUserDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // The body is decoded with the Content-Type charset (ISO-8859-1 when absent) and parsed.
        // Cache headers are attached to the result.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), SubscriptionUserDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
