/*
 * Requests roaming prices for one country as a GET with two query parameters and delivers the
 * single parsed RoamingPricesDO to a listener. The URL is fixed in the constructor. Volley decodes
 * the reply in parseNetworkResponse and hands a success to deliverResponse.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.RoamingPricesDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class RoamingPricesRequest extends IceApiRequest<RoamingPricesDO>
{
  private final static String ENDPOINT = "iceapi/roamingprices";

  private final Response.Listener<RoamingPricesDO> listener;

  /**
   * Here the listeners come before the two strings, unlike the department requests, so callers
   * must pass the country name third and the currency id fourth.
   */
  public RoamingPricesRequest(Response.Listener<RoamingPricesDO> listener, Response.ErrorListener errorListener, String uniqueCountryName, String currencyId)
  {
    super(Method.GET, getRequestUrl(uniqueCountryName, currencyId), errorListener);
    this.listener = listener;
  }

  public static String getRequestUrl(String uniqueCountryName, String currencyId)
  {
    // uniqueCountryName is sent as the id parameter and currencyId as mva. Both are passed to
    // IceUrlBuilder unchanged.
    return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT, new Pair<>("id", uniqueCountryName), new Pair<>("mva", currencyId));
  }

  @Override
  protected void deliverResponse(RoamingPricesDO roamingPricesDO)
  {
    this.listener.onResponse(roamingPricesDO);
  }

  @Override
  protected Response<RoamingPricesDO> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // Encoding and syntax errors are caught and returned as a ParseError; any other exception is
      // not handled here.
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

  private Response<RoamingPricesDO> parseResponse(NetworkResponse response)
  throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The reply is one JSON object, not an array. It is decoded with the header charset and
    // returned with the cache entry from the same headers.
    return Response.success(JsonHelper.parse(new String(response.data,
        HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
        RoamingPricesDO.class), // Define the return type.
            HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.
  }
}
