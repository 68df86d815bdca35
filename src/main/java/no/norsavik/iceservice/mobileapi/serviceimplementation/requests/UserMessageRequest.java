/*
 * Fetches the user messages with a GET to the mobile API that has no parameters and delivers them
 * as an array. The URL is fixed at construction. Volley parses the reply off the main thread in
 * parseNetworkResponse, and deliverResponse forwards a success to the listener given to the
 * constructor.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.UserMessageDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class UserMessageRequest extends IceApiRequest<UserMessageDO[]> {
  /**
   * The path has no query parameters, so every instance targets the same URL.
   */
  private final static String ENDPOINT = "/UserMessages";

  private final Response.Listener<UserMessageDO[]> listener;

  public UserMessageRequest(Response.Listener<UserMessageDO[]> listener,
                               Response.ErrorListener errorListener)
  {
    super(Method.GET, getRequestUrl(), errorListener);
    this.listener = listener;
  }

  public static String getRequestUrl()
  {
    return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
  }

  @Override
  protected void deliverResponse(UserMessageDO[] responseDO)
  {
    this.listener.onResponse(responseDO);
  }

  @Override
  protected Response<UserMessageDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // Charset and JSON syntax failures are turned into a ParseError, which sends them down
      // Volley's error path instead of throwing.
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

  private Response<UserMessageDO[]> parseResponse(NetworkResponse response)
  throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The body bytes are decoded with the charset from the headers before being parsed into a
    // UserMessageDO array. The cache entry comes from the same response headers.
    return Response.success(
      JsonHelper.parse(
        new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
        UserMessageDO[].class), // Define the return type.
      HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.
  }
}
