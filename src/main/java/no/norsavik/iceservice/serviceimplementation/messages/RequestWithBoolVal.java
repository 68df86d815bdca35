/*
 * Sends a POST to a mobile API action whose JSON body wraps a single boolean, and turns the reply
 * into a GeneralPostRequestResponseDO. Authentication, headers and retries come from
 * IceApiJsonRequest. Volley calls parseNetworkResponse on a worker thread and, on success, calls
 * deliverResponse, which passes the parsed object to the listener kept in this class.
 */
package no.norsavik.iceservice.serviceimplementation.messages;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.RequestDOWithBoolVal;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class RequestWithBoolVal extends IceApiJsonRequest<GeneralPostRequestResponseDO> {


    private final Response.Listener<GeneralPostRequestResponseDO> listener;

    public RequestWithBoolVal(String action, boolean val, Response.Listener<GeneralPostRequestResponseDO> listener, Response.ErrorListener errorListener) {
        // getRequestUrl must be static because it runs inside the super call, before the instance
        // exists. The body is Gson's serialization of a RequestDOWithBoolVal built from val.
        super(Request.Method.POST, getRequestUrl(action), new Gson().toJson(new RequestDOWithBoolVal(val), RequestDOWithBoolVal.class), listener, errorListener);

        this.listener = listener;

    }


    public static String getRequestUrl(String action) {
        return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, action);
    }


    @Override
    protected Response<GeneralPostRequestResponseDO> parseNetworkResponse(NetworkResponse response) {
        // Both decoding errors and JSON errors become a ParseError, which Volley sends to the
        // error listener instead of to deliverResponse.
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(GeneralPostRequestResponseDO response) {
        listener.onResponse(response);
    }


    private Response<GeneralPostRequestResponseDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // The charset is taken from the response's Content-Type header, and the cache entry is
        // built from its caching headers.
        GeneralPostRequestResponseDO parsed = JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), GeneralPostRequestResponseDO.class);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }


}
