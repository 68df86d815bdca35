/*
 * Removes one absence by sending its id in a JSON POST body to the mobile API, and passes the
 * absence array the server returns to a listener. The body is serialized once, in the constructor.
 * After that, Volley parses the reply in parseNetworkResponse and deliverResponse hands a success
 * to the stored listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestValDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Request for removing an existing absence.
 */
public class RemoveAbsenceByIdRequest extends IceApiJsonRequest<AbsenceDO[]>
{
  /**
   * Action path with no query string; the id travels only in the POST body.
   */
  private final static String ENDPOINT = "/absence/removeabsencebyid";

  private final Response.Listener<AbsenceDO[]> listener;

  public RemoveAbsenceByIdRequest(String id,
                           Response.Listener<AbsenceDO[]> listener,
                           Response.ErrorListener errorListener)
  {
    // Gson serializes a GeneralPostRequestValDO wrapping the id into the body string. This happens
    // inside the super call because the body must be ready before the object exists.
    super(Method.POST, getRequestUrl(),
            new Gson().toJson(new GeneralPostRequestValDO(id),GeneralPostRequestValDO.class),
            listener, errorListener);
    // The listener is also kept here because the overridden deliverResponse calls this field
    // directly.
    this.listener = listener;
  }

  public static String getRequestUrl()
  {
    return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
  }

  @Override
  protected Response<AbsenceDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // Charset and JSON syntax failures become a ParseError, so they go to the error listener
      // rather than being thrown.
      return parseResponse(response);
    }
    catch (UnsupportedEncodingException e)
    {
      return Response.error(new ParseError(e));
    }
    catch (JsonSyntaxException e)
    {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  protected void deliverResponse(AbsenceDO[] absenceDOs)
  {
    this.listener.onResponse(absenceDOs);
  }

  private Response<AbsenceDO[]> parseResponse(NetworkResponse response)
    throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The reply is parsed as an AbsenceDO array using the charset from the response headers, and
    // the cache info comes from the same headers.
    return Response.success(
      JsonHelper.parse(
        new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
        AbsenceDO[].class), // Define the return type.
      HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.
  }
}
