package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentsDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

/**
 * Request for getting a list of departments connected to an organization
 */
public class DeparmentRequest extends IceApiRequest<DepartmentsDO[]>
{
  // The HTTP endpoint for this request.
  private static final String PATH = "/v1.5/departments";

  // The listener used for this request.
  private final Response.Listener<DepartmentsDO[]> listener;

  /**
   *
   * @param company The name of the company to get the departments from.
   * @param listener The listener to use for the result response
   * @param errorListener The listener to use for error response
   */
  public DeparmentRequest(String company, Response.Listener<DepartmentsDO[]> listener, Response.ErrorListener errorListener)
  {
    // The company is baked into the URL here, so each company needs its own request object.
    super(Method.GET, getRequestUrl(company), errorListener);
    this.listener = listener;
  }

  /**
   * Creates the request URL to use for this request.
   * @param company The company name to use in the request
   * @return The URL for the departments request.
   */
  public static String getRequestUrl(String company)
  {
    // The company name is sent as the "company" query parameter. Any encoding of it is left to
    // IceUrlBuilder.
    return IceUrlBuilder
            .buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI,
                    PATH, new Pair<>("company", company));
  }

  @Override
  public void setCredentials(String username, String password)
  {
    super.setCredentials(username,password);
  }

  @Override
  protected void deliverResponse(DepartmentsDO[] departmentsDOs)
  {
    // This runs on the main thread, only when parseNetworkResponse returned success. The parsed
    // array is handed over unchanged.
    this.listener.onResponse(departmentsDOs);
  }

  @Override
  protected Response<DepartmentsDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // Failures are returned as a ParseError rather than thrown, so they reach the error listener
      // passed to the constructor.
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

  private Response<DepartmentsDO[]> parseResponse(NetworkResponse response)
          throws UnsupportedEncodingException, JsonSyntaxException
  {
    // The cache entry built from the response headers travels with the result. Volley's cache can
    // then serve this reply when the headers allow it.
    return Response.success(
            JsonHelper.parse(
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
                    DepartmentsDO[].class), // Define the return type.
            HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.

}
}
