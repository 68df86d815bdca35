/*
 * Adds a VIP number by POSTing a VipNumberDO built from an alias and a number, then reads the
 * service's reply as GeneralPostRequestResponseDO. The JSON body is produced once, in the
 * constructor's super call. Volley later passes the raw reply to parseNetworkResponse, and a
 * parsed result reaches the stored listener through deliverResponse.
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
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.VipNumberDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AddVipNumberRequest extends IceApiJsonRequest<GeneralPostRequestResponseDO> {

    private final static String ENDPOINT = "/Absence/AddVipNumber";

    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    /**
     * Alias and number are passed to VipNumberDO as given; this class checks neither of them for
     * null or format before sending.
     */
    public AddVipNumberRequest(String alias, String number, Response.Listener<GeneralPostRequestResponseDO> listener, Response.ErrorListener errorListener) {
        super(Method.POST, getRequestUrl(), new Gson().toJson(new VipNumberDO(alias, number), VipNumberDO.class), listener, errorListener);
        this.listener = listener;
    }

    /**
     * Static because it is evaluated as a super argument, before the instance exists.
     */
    public static String getRequestUrl() {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
    }

    /**
     * Both parse failures are turned into a ParseError so they are reported as an error response
     * rather than thrown.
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
        // Decodes the bytes with the header charset, using ISO-8859-1 when none is declared,
        // before the JSON is read.
        String responseJson = new String(
                response.data, HttpHeaderParser.parseCharset(response.headers));
        return Response.success(
                (GeneralPostRequestResponseDO) JsonHelper.parse(responseJson, GeneralPostRequestResponseDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
