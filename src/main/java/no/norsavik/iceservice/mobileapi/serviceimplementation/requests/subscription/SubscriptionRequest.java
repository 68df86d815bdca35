/*
 * Loads the current subscription from the mobile API with a GET and parses the JSON reply into
 * SubscriptionDO. The constructor sends the fixed URL and error listener to IceApiRequest and
 * keeps the success listener for itself. After the network call, parseNetworkResponse decodes the
 * body using the header charset and parses it. deliverResponse then hands the object to the
 * listener. Parse failures are reported through the error listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.SubscriptionDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class SubscriptionRequest extends IceApiRequest<SubscriptionDO> {
    private static final String ENDPOINT = "/Subscription";
    private final Response.Listener<SubscriptionDO> listener;

    public SubscriptionRequest(final Response.Listener<SubscriptionDO> listener, final Response.ErrorListener errorListener) {
        // The superclass gets only the error listener, so success must go through the stored
        // field.
        super(Method.GET, getRequestUrl(), errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl(){
        // No parameters are added: each instance requests the same path under the mobile API base.
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(SubscriptionDO subscriptionDO) {
        listener.onResponse(subscriptionDO);
    }

    @Override
    protected Response<SubscriptionDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Response<SubscriptionDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // Success carries both the parsed object and a cache entry built from the response
        // headers.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), SubscriptionDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
