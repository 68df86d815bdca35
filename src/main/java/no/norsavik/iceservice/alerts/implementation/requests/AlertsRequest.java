/*
 * Volley GET request for the latest alerts, with a path that depends on the subscription type. The
 * raw body is decoded using the charset from the response headers and parsed into AlertsDO.
 * Decoding or JSON errors become a ParseError, which Volley passes to the error listener instead
 * of the success listener.
 */
package no.norsavik.iceservice.alerts.implementation.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.alerts.dataobjects.AlertsDO;
import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class AlertsRequest extends IceApiRequest<AlertsDO> {

   private final static String ENDPOINT_DEFAULT = "api/client/getlatest/App-B2C";
   private final static String ENDPOINT_PRIVATE = "api/client/getlatest/App-B2C";
   private final static String ENDPOINT_BUSINESS = "api/client/getlatest/App-B2B";

   private final Response.Listener<AlertsDO> listener;

   public AlertsRequest(final Constants.SubscriptionType type, Response.Listener<AlertsDO> listener, Response.ErrorListener errorListener) {
      super(Request.Method.GET, getRequestUrl(type), errorListener);

      this.listener = listener;
   }

   // region Methods
   private static String getRequestUrl(final Constants.SubscriptionType type) {

      String actionUrl = ENDPOINT_DEFAULT;

      if (type == Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS) {
         actionUrl = ENDPOINT_BUSINESS;
      } else if (type == Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE) {
         actionUrl = ENDPOINT_PRIVATE;
      }

      return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_ALERTS, actionUrl);
   }

   @Override
   protected Response<AlertsDO> parseNetworkResponse(NetworkResponse response) {

      try {
         return parseResponse(response);
      } catch (UnsupportedEncodingException e) {
         return Response.error(new ParseError(e));
      } catch (JsonSyntaxException e) {
         return Response.error(new ParseError(e));
      }
   }

   @Override
   protected void deliverResponse(AlertsDO response) {
      // Forwards the parsed body unchanged to the success listener supplied by AlertsService.
      listener.onResponse(response);
   }

   private Response<AlertsDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {

      // parseCharset falls back to Volley's default charset, ISO-8859-1, when the Content-Type
      // header names none.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

      AlertsDO typedResponse = JsonHelper.parse(jsonString, AlertsDO.class);

      // The cache entry is built from the response headers, so Volley's cache follows the server's
      // caching directives.
      return Response.success(typedResponse, HttpHeaderParser.parseCacheHeaders(response));
   }
   // endregion
}
