/*
 * Calls the subscription login endpoint with a GET that carries no body or parameters beyond its
 * fixed URL, and parses the reply into SubscriptionUserDO. SubscriptionUserRequest yields the same
 * type, so one listener type serves both. The constructor passes the URL and error listener to
 * IceApiRequest and keeps the success listener. Volley's worker thread runs parseNetworkResponse,
 * and deliverResponse forwards the parsed user to the listener.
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

public class SubscriptionLoginRequest extends IceApiRequest<SubscriptionUserDO> {
    private static final String ENDPOINT = "/SubscriptionLogin";
    private final Response.Listener<SubscriptionUserDO> listener;

    public SubscriptionLoginRequest(final Response.Listener<SubscriptionUserDO> listener, final Response.ErrorListener errorListener){
        // Only the error listener goes to the superclass; success delivery goes through
        // deliverResponse below.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl(){
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(SubscriptionUserDO subscriptionUserDO) {
        // Receives whatever parseResponse produced in Response.success, unchanged.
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
        // The charset comes from Content-Type, defaulting to ISO-8859-1 in Volley. Caching follows
        // the response headers.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), SubscriptionUserDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
