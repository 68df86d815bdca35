/*
 * Asks the mobile API to generate a password for a phone number with a POST and parses the JSON
 * reply into FetchNewPasswordDO. Unlike the GET requests in this package, it extends
 * IceApiJsonRequest and gives the superclass a prebuilt JSON body along with both listeners. It
 * still keeps its own reference to the success listener for deliverResponse. parseNetworkResponse
 * decodes the reply with the header charset and turns decoding or JSON failures into a ParseError.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.FetchNewPasswordDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.FetchNewPasswordRequestDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class FetchNewPasswordRequest extends IceApiJsonRequest<FetchNewPasswordDO> {
    /**
     * The phone number is not added to this path. It travels only in the JSON body.
     */
    private static final String ENDPOINT = "/user/generatepassword/";
    /**
     * The same listener is also passed to the superclass; this copy is the one deliverResponse
     * calls.
     */
    private final Response.Listener<FetchNewPasswordDO> listener;

    public FetchNewPasswordRequest(final String phoneNumber, final Response.Listener<FetchNewPasswordDO> listener, Response.ErrorListener errorListener) {
        // The number is wrapped in FetchNewPasswordRequestDO and serialized by Gson before the
        // superclass sees it, so the body is fixed when the request is built.
        super(Method.POST, getRequestUrl(), new Gson().toJson(new FetchNewPasswordRequestDO(phoneNumber), FetchNewPasswordRequestDO.class), listener, errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        // The path keeps the trailing slash from ENDPOINT, and nothing is appended after it.
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected void deliverResponse(final FetchNewPasswordDO fetchNewPasswordDO) {
        listener.onResponse(fetchNewPasswordDO);
    }

    @Override
    protected Response<FetchNewPasswordDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // Bytes in an unsupported charset and malformed JSON both become a ParseError, so the
            // caller's error listener hears about them instead of the request thread seeing an
            // exception.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Response<FetchNewPasswordDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // Parsed object and cache entry both come from this one response. The charset comes from
        // Content-Type, or Volley's ISO-8859-1 default when absent.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), FetchNewPasswordDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
