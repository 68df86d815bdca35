/*
 * Posts a new password to the change-password endpoint and parses the reply into
 * GeneralPostRequestResponseDO, the same reply type UpdateSubscriptionUserRequest uses. The
 * constructor wraps the password in GeneralPostRequestValDO and serializes it with Gson before
 * handing it to IceApiJsonRequest along with the URL and both listeners. On the reply,
 * parseNetworkResponse decodes and parses the body on Volley's worker thread, and deliverResponse
 * forwards the result to the stored listener.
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
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestValDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class NewPasswordRequest extends IceApiJsonRequest<GeneralPostRequestResponseDO> {
    private static final String ENDPOINT = "/user/changepassword";
    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    public NewPasswordRequest(final String newPassword, final Response.Listener<GeneralPostRequestResponseDO> listener, final Response.ErrorListener errorListener){
        // The body is serialized here, once. Changing the password afterwards needs a new request
        // object, because the string already given to the superclass does not change.
        super(Method.POST, getRequestUrl(), new Gson().toJson(new GeneralPostRequestValDO(newPassword), GeneralPostRequestValDO.class), listener, errorListener);
        // Kept for deliverResponse even though the superclass also receives the listener.
        this.listener = listener;
    }

    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    @Override
    protected Response<GeneralPostRequestResponseDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(final GeneralPostRequestResponseDO generalPostRequestResponseDO) {
        listener.onResponse(generalPostRequestResponseDO);
    }

    private Response<GeneralPostRequestResponseDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // The body is decoded with the charset from the response headers (ISO-8859-1 if none is
        // given), then mapped to the shared reply type. Cache headers travel with the result.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), GeneralPostRequestResponseDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
