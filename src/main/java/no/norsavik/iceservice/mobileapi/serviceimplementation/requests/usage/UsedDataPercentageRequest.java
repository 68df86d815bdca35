package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.usage;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsedDataPercentageDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Http tilgang mot UsedDataPercentage service (hvor mye av datapakken som er brukt)
 */
public class UsedDataPercentageRequest extends IceApiRequest<UsedDataPercentageDO> {

	/**
	 * Callback for response methods
	 */
	private final Response.Listener<UsedDataPercentageDO> listener;

    /**
     * Appended to the mobile API base URL; no query string is built.
     */
    private final static String ENDPOINT = "/UsedDataPercentage";

    /**
     * Build UsedDataPercentage Http request (GET)
     *
     * @param listener
     *            Callback for responses
     * @param errorListener
     *            Callback for network errors
     */
    public UsedDataPercentageRequest(Response.Listener<UsedDataPercentageDO> listener,
                                     Response.ErrorListener errorListener) {

        // 0 selects Volley's GET. getRequestUrl is static so it can be evaluated inside the super
        // call.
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
    protected void deliverResponse(final UsedDataPercentageDO response) {
        // Runs only after parsing succeeded; the listener is used without a null check.
        listener.onResponse(response);
    }

    /**
     * Parses the response
     */
    @Override
    protected com.android.volley.Response<UsedDataPercentageDO> parseNetworkResponse(final NetworkResponse response) {

        // Volley expects parse failures returned as an error Response; both exception types map to
        // a ParseError.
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
	private com.android.volley.Response<UsedDataPercentageDO> parseResponse(final NetworkResponse response)
            throws UnsupportedEncodingException,JsonSyntaxException {

        // Bytes are decoded with the charset named in Content-Type, falling back to ISO-8859-1 in
        // Volley; an unknown name throws.
        final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        try {
            // The parsed cache headers let Volley cache this result per Cache-Control or Expires.
            // A syntax error becomes a ParseError here.
            return Response.success(getUsedDataPercentageFromJson(json), HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }

	}

	/**
	 * Convert Http response to used data percentage DO
	 */
    private UsedDataPercentageDO getUsedDataPercentageFromJson(final String json) throws JsonSyntaxException {

        return (UsedDataPercentageDO) JsonHelper.parse(json, UsedDataPercentageDO.class);
    }

}
