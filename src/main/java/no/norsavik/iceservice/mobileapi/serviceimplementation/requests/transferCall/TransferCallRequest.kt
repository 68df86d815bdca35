/*
 * Builds a POST request that asks the mobile API to transfer calls to a number, with the formatted
 * number appended to the call-transfer endpoint path. On a response it decodes the body with the
 * charset from the response headers. It then parses the JSON into a data object, maps that to a
 * model and hands the model to the listener. Encoding and JSON syntax failures are turned into
 * Volley ParseErrors. The URL comes from the companion because it is computed as a superclass
 * constructor argument, before any instance state exists.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.transferCall

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.JsonSyntaxException
import no.norsavik.iceservice.apimanager.IceApiSettings
import no.norsavik.iceservice.mobileapi.DataObjects.TransferCall.TransferCallResponseDO
import no.norsavik.iceservice.mobileapi.Model.TransferCall.TransferCallResponseModel
import no.norsavik.iceservice.mobileapi.mappers.TransferCall.TransferCallMapper
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest
import no.norsavik.iceservice.utils.IcePhoneNumberFormatter
import no.norsavik.iceservice.utils.IceUrlBuilder
import no.norsavik.iceservice.utils.JsonHelper
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Request that transfers calls to the given number.
 */
class TransferCallRequest(msisdn: String, private val listener: Response.Listener<TransferCallResponseModel>, errorListener: Response.ErrorListener) :
        IceApiRequest<TransferCallResponseModel>(Request.Method.POST, getRequestUrl(msisdn), errorListener) {

    /**
     * Sets a 2500 ms timeout with one retry and a backoff multiplier of 1, so the retry waits the
     * same 2500 ms; it only takes effect if called before the request is queued.
     */
    fun overrideRetryPolicy() {
        setRetryPolicy(DefaultRetryPolicy(2500, 1, 1f))
    }

    override fun deliverResponse(rval: TransferCallResponseModel) {
        listener.onResponse(rval)
    }

    /**
     * Runs on Volley's network thread; the two expected parse failures become error responses
     * delivered to the error listener instead of escaping as exceptions.
     */
    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<TransferCallResponseModel> {
        var response: Response<TransferCallResponseModel>

        try {
            response = parseResponse(networkResponse)
        } catch (e: UnsupportedEncodingException) {
            response = Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            response = Response.error(ParseError(e))
        }

        return response
    }

    @Throws(UnsupportedEncodingException::class, JsonSyntaxException::class)
    private fun parseResponse(networkResponse: NetworkResponse): Response<TransferCallResponseModel> {
        val dataBuffer = networkResponse.data
        // Volley's header parser falls back to ISO-8859-1 when Content-Type names no charset.
        val charset = Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers))
        val dataString = String(dataBuffer, charset)
        val tcrdo = JsonHelper.parse(dataString, TransferCallResponseDO::class.java)
        val tcrm = TransferCallMapper.map(tcrdo)

        // The cache entry is derived from the response headers, so caching follows what the server
        // sends.
        return Response.success(tcrm, HttpHeaderParser.parseCacheHeaders(networkResponse))
    }

    companion object {
        private val ENDPOINT = "CallTransfer/"

        /**
         * The number is normalised before it becomes the last path segment, so differently typed
         * inputs for the same number give the same URL.
         */
        fun getRequestUrl(msisdn: String): String {
            val formattedMsisdn = IcePhoneNumberFormatter.formatNumberAsImplicitE164Number(msisdn)
            val action = ENDPOINT + formattedMsisdn
            return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, action)
        }
    }
}
