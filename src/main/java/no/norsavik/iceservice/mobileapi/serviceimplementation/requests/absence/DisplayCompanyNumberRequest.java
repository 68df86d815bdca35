/*
 * Posts a display flag together with a VIP number, wrapped in a DisplayCompanyNumbersDO, to the
 * mobile API and reads the reply as GeneralPostRequestResponseDO. Gson serializes the body once,
 * inside the constructor's super call, using the URL from the static getRequestUrl.
 * parseNetworkResponse turns the raw reply into the result object, or into a ParseError on bad
 * input. deliverResponse then hands a successful result to the listener stored here.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.absence;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.DisplayCompanyNumbersDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class DisplayCompanyNumberRequest extends IceApiJsonRequest<GeneralPostRequestResponseDO> {

    private final static String ENDPOINT = "/Absence/DisplayCompanyNumber";

    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    /**
     * Both values go to DisplayCompanyNumbersDO unchanged; the listener is passed to the
     * superclass and also kept for deliverResponse.
     */
    public DisplayCompanyNumberRequest(boolean displayVipNumber, String vipNumber, Response.Listener<GeneralPostRequestResponseDO> listener, Response.ErrorListener errorListener) {
        super(Method.POST, getRequestUrl(), new Gson().toJson(new DisplayCompanyNumbersDO(displayVipNumber, vipNumber), DisplayCompanyNumbersDO.class), listener, errorListener);
        this.listener = listener;
    }

    /**
     * Must be static so the constructor can use it as a super argument.
     */
    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * Only the two exceptions declared by parseResponse are caught, and each is returned as an
     * error response wrapping a ParseError.
     */
    @Override
    protected Response<GeneralPostRequestResponseDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException jse) {
            return Response.error(new ParseError(jse));
        }
    }

    @Override
    protected void deliverResponse(GeneralPostRequestResponseDO parseResult) {
        listener.onResponse(parseResult);
    }

    private Response<GeneralPostRequestResponseDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // Decodes with the charset named in the response headers, falling back to Volley's
        // ISO-8859-1 default, before the JSON is parsed into GeneralPostRequestResponseDO.
        String responseJson = new String(
                response.data, HttpHeaderParser.parseCharset(response.headers));
        return Response.success(
                (GeneralPostRequestResponseDO) JsonHelper.parse(responseJson, GeneralPostRequestResponseDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
