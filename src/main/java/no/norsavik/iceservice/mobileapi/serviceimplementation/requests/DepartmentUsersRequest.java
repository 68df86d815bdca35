package no.norsavik.iceservice.mobileapi.serviceimplementation.requests;

import android.util.Pair;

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
 * Request for getting a list of department users connected to an organization
 */
public class DepartmentUsersRequest  extends IceApiRequest<DepartmentUsersDO[]>
{
  // The HTTP endpoint for this request.
  private static final String PATH = "/v1.5/departmentusers";

  // The listener used for this request.
  private final Response.Listener<DepartmentUsersDO[]> listener;

  /**
   *
   * @param company The company to get department users from.
   * @param listener The listener to use for the result response
   * @param errorListener The listener to use for error response
   */
  public DepartmentUsersRequest(String company,
          Response.Listener<DepartmentUsersDO[]> listener, Response.ErrorListener errorListener) {
    // Only the company varies between requests. It is fixed into the URL at construction.
    super(Method.GET, getRequestUrl(company), errorListener);
    this.listener = listener;
  }

  /**
   * Creates the request URL to use for this request.
   * @param company The company name to use in the request
   * @return The URL for the department users request.
   */
  public static String getRequestUrl(String company)
  {
    // Both query parameters are always sent: "company" from the caller, and "id" fixed at -1 for
    // every call.
    return IceUrlBuilder
            .buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI,
                    PATH, new Pair<>("company", company),new Pair<>("id", "-1"));
  }

  @Override
  public void setCredentials(String username, String password)
  {
    super.setCredentials(username,password);
  }

  @Override
  protected void deliverResponse(DepartmentUsersDO[] departmentusersDOs)
  {
    // This is called on the main thread after a successful parse. An empty JSON array arrives as
    // an empty array, not as an error.
    this.listener.onResponse(departmentusersDOs);
  }

  @Override
  protected Response<DepartmentUsersDO[]> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // An unknown charset and malformed JSON both end up as a ParseError for the error listener,
      // never as an exception on the worker thread.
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
    // The result and the header-derived cache entry are returned together, so Volley can cache the
    // list when the headers permit.
    return Response.success(
            JsonHelper.parse(
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers)), // Parse the response data.
                    DepartmentUsersDO[].class), // Define the return type.
            HttpHeaderParser.parseCacheHeaders(response)); // retrieve cache info.

  }
}
