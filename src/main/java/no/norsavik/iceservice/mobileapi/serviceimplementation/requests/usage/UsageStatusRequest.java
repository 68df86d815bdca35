package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsageStatusDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Http tilgang mot UsageStatus service (kortfattet oversikt over forbruk)
 */
public class UsageStatusRequest extends IceApiRequest<UsageStatusDO> {

	/**
	 * Callback for response methods
	 */
	private final Response.Listener<UsageStatusDO> listener;

    /**
     * Joined to the mobile API base URL; the request carries no parameters.
     */
    private final static String ENDPOINT = "/UsageStatus";

    /**
     * Build UsageStatus Http request (GET)
     *
     * @param listener
     *            Callback for responses
     * @param errorListener
     *            Callback for network errors
     */
    public UsageStatusRequest(Response.Listener<UsageStatusDO> listener,
                              Response.ErrorListener errorListener) {

        // 0 is Volley's GET method. The URL comes from a static method because instance code
        // cannot run before super.
        super(0, getRequestUrl(), errorListener);
        this.listener = listener;

	}

    public static String getRequestUrl(){
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * Returns data to UI-layer
     *
     * @param response
     *            The response model
     */
    @Override
    protected void deliverResponse(final UsageStatusDO response) {
        // Volley calls this only for a successful Response; a null listener would throw here.
        listener.onResponse(response);
    }

    /**
     * Parses the response
     */
    @Override
    protected com.android.volley.Response<UsageStatusDO> parseNetworkResponse(final NetworkResponse response) {

        // Any parse failure becomes an error Response, so Volley hands it to the error listener
        // instead of crashing the network thread.
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }

    }

	/**
	 * Convert service response to object
	 *
	 * @throws UnsupportedEncodingException
	 * @throws JsonSyntaxException
	 */
	private com.android.volley.Response<UsageStatusDO> parseResponse(final NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {

        // Decoded with the Content-Type charset, ISO-8859-1 by Volley default; an unrecognised
        // charset name throws UnsupportedEncodingException.
        final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        try {
            // Bad JSON in the body is turned into a ParseError here, before it can leave this
            // method.
            return Response.success(getUsageStatusFromJson(json), HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }

	}

	/**
	 * Convert Http response to usage status DO
	 */
    private UsageStatusDO getUsageStatusFromJson(final String json) throws JsonSyntaxException {

        return (UsageStatusDO) JsonHelper.parse(json, UsageStatusDO.class);

	}

}
