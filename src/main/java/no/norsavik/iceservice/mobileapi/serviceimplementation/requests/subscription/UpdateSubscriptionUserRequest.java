/*
 * Posts changes to the subscription user and parses the reply into GeneralPostRequestResponseDO,
 * the reply type NewPasswordRequest also uses. The constructor converts the given
 * UpdateUserSubscriptionModel with toUpdateSubscriptionUserDO, serializes that object with Gson,
 * and passes the JSON, URL and both listeners to IceApiJsonRequest. parseNetworkResponse decodes
 * and parses the reply, and deliverResponse forwards it to the listener kept here.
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
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.UpdateSubscriptionUserDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.UpdateUserSubscriptionModel;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class UpdateSubscriptionUserRequest extends IceApiJsonRequest<GeneralPostRequestResponseDO> {
    private static final String ENDPOINT = "/updatesubscriptionuser";
    /**
     * The listener is held here for deliverResponse even though the superclass also receives it.
     */
    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    public UpdateSubscriptionUserRequest(final UpdateUserSubscriptionModel updateUserSubscriptionModel, final Response.Listener<GeneralPostRequestResponseDO> listener, final Response.ErrorListener errorListener){
        // The model is converted and serialized while the superclass arguments are evaluated, so a
        // null model throws NullPointerException before the request exists. Later changes to the
        // model are not sent.
        super(Method.POST, getRequestUrl(), new Gson().toJson(updateUserSubscriptionModel.toUpdateSubscriptionUserDO(), UpdateSubscriptionUserDO.class), listener, errorListener);
        this.listener = listener;
    }

    public static String getRequestUrl() {
        // The path is fixed; every user field travels in the JSON body, not in the URL.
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
        // The charset comes from Content-Type, falling back to Volley's ISO-8859-1 default. The
        // cache entry is built from the response headers.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), GeneralPostRequestResponseDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
