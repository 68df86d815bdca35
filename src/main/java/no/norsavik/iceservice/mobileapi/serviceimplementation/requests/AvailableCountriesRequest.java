/*
 * Fetches the list of roaming countries with a GET that has no parameters and passes the parsed
 * array to a listener supplied by the caller. The URL is fixed when the constructor runs. Volley
 * later calls parseNetworkResponse on a worker thread to decode the body, and deliverResponse
 * hands a successful result to the stored listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.AvailableCountriesDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AvailableCountriesRequest extends IceApiRequest<AvailableCountriesDO[]>
{
  /**
   * Relative action path given to IceUrlBuilder together with the mobile API endpoint; no query
   * parameters are added, so every instance targets the same URL.
   */
  private final static String ENDPOINT = "iceapi/RoamingCountries";

  private final Response.Listener<AvailableCountriesDO[]> listener;

  public AvailableCountriesRequest(Response.Listener<AvailableCountriesDO[]> listener, Response.ErrorListener errorListener)
  {
    super(Method.GET, getRequestUrl(), errorListener);
    this.listener = listener;
  }

  private static String getRequestUrl()
  {
    return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT);
  }

  @Override
  protected Response<AvailableCountriesDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // Encoding and JSON syntax errors are turned into a Volley ParseError, so they reach the
      // error path instead of escaping the worker thread; other runtime exceptions are not caught
      // here.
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
  protected void deliverResponse(AvailableCountriesDO[] availableCountriesDOs)
  {
    this.listener.onResponse(availableCountriesDOs);
  }

  private Response<AvailableCountriesDO[]> parseResponse(NetworkResponse response)
  throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The charset is taken from the Content-Type header, and Volley falls back to ISO-8859-1 when
    // none is given, so the header, not the body, decides how the bytes are read. The cache entry
    // comes from the same response headers.
    return Response.success(
        JsonHelper.parse(
            new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
            AvailableCountriesDO[].class), // Define the return type.
            HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.
  }
}
