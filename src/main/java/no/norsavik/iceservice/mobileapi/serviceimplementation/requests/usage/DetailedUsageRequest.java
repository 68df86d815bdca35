package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.DetailedUsageDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Http tilgang mot DetailedUsage service (detaljert oversikt over forbruk)
 */
public class DetailedUsageRequest extends IceApiRequest<DetailedUsageDO> {

	/**
	 * Callback for response methods
	 */
	private final Response.Listener<DetailedUsageDO> listener;

	/**
	 * Appended to the mobile API base URL; no query parameters are added.
	 */
	private final static String ENDPOINT = "/DetailedUsage";

    /**
     * Build DetailedUsage Http request (GET)
     *
     * @param listener
     *            Callback for responses
     * @param errorListener
     *            Callback for network errors
     */
    public DetailedUsageRequest(Response.Listener<DetailedUsageDO> listener,
                                Response.ErrorListener errorListener) {

        // Method 0 is Volley's GET. getRequestUrl is static so it can run here, before the object
        // exists.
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
    protected void deliverResponse(final DetailedUsageDO response) {
        // Reached only after a successful parse; the listener is never null-checked, so callers
        // must supply one.
        listener.onResponse(response);
    }

    /**
     * Parses the response
     */
    @Override
    protected com.android.volley.Response<DetailedUsageDO> parseNetworkResponse(final NetworkResponse response) {

        // Volley expects failures as an error Response, so parse problems reach the error listener
        // as a ParseError.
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
	private com.android.volley.Response<DetailedUsageDO> parseResponse(final NetworkResponse response)
            throws UnsupportedEncodingException, JsonSyntaxException {

        // The charset comes from Content-Type, with ISO-8859-1 as Volley's default; an unknown
        // charset name throws here.
        final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        try {
            // Cache headers let Volley store the result according to the server's Cache-Control or
            // Expires.
            return Response.success(getAllDetailedUsageFromJson(json), HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }

	}

    /**
     * Convert Http response to detailed usage model DO
     *
     * @throws JsonSyntaxException
     *             If syntax is incorrect.
     */
    private DetailedUsageDO getAllDetailedUsageFromJson(final String json) throws JsonSyntaxException {

        return  (DetailedUsageDO) JsonHelper.parse(json, DetailedUsageDO.class);

    }

}
