/*
 * Looks up one end user by a number placed in the URL path, then wraps the single JSON object it
 * gets back in a one-element array. Wrapping lets callers use the same DepartmentUsersDO[]
 * listener type as the list requests. The URL is built in the constructor. Volley decodes the body
 * in parseNetworkResponse and passes a success to deliverResponse.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import android.util.Pair;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentUsersDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Request for getting a single end user, delivered as a one-element array.
 */
public class EndUserExtRequest extends IceApiRequest<DepartmentUsersDO[]> {
  /**
   * The % is a placeholder that getRequestUrl substitutes, not a format specifier.
   */
  private static final String PATH = "/v1.5/enduserext/%";

  private final Response.Listener<DepartmentUsersDO[]> listener;

  public EndUserExtRequest(String id,
          Response.Listener<DepartmentUsersDO[]> listener, Response.ErrorListener errorListener) {
    super(Method.GET, getRequestUrl(id), errorListener);
    this.listener = listener;
  }

  public static String getRequestUrl(String number)
  {
    // String.replace swaps every %, so a number of 4711 gives /v1.5/enduserext/4711. The value is
    // inserted without any encoding, and a null number throws NullPointerException here, while the
    // request is being constructed.
    String path = PATH.replace("%", number);

    return IceUrlBuilder
            .buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI,
                    path, new Pair<>("company", ""));
  }

  @Override
  public void setCredentials(String username, String password) {
    super.setCredentials(username, password);
  }

  @Override
  protected void deliverResponse(DepartmentUsersDO[] departmentUsersDO) {
    this.listener.onResponse(departmentUsersDO);
  }

  @Override
  protected Response<DepartmentUsersDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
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

  private Response<DepartmentUsersDO[]> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The body is read as one object, not an array. Charset and syntax failures propagate to
    // parseNetworkResponse and become a ParseError.
    DepartmentUsersDO departmentUserDO = JsonHelper.parse(
            new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
            DepartmentUsersDO.class); // Define the return type.

    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response); // retrieve cache info.

    // The array is sized one, so on success the listener receives exactly one element, at index
    // zero.
    DepartmentUsersDO[] departmentUsersDO = new DepartmentUsersDO[1];
    departmentUsersDO[0] = departmentUserDO;

    return Response.success(departmentUsersDO, entry);
  }
}
