/*
 * Defines a Volley GET that checks whether a phone number can receive gifted data. The msisdn is
 * passed as a query parameter when the URL is built. The JSON body is decoded into a
 * GiftingResponseDO, and GiftingResponseMapper turns it into the GiftingResponseModel passed to
 * the listener. Charset and JSON errors are converted to ParseErrors so they reach the error
 * listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting

import android.util.Pair
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import no.norsavik.iceservice.apimanager.IceApiSettings
import no.norsavik.iceservice.mobileapi.DataObjects.DataGifting.GiftingResponseDO
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.mobileapi.mappers.giftdata.GiftingResponseMapper
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest
import no.norsavik.iceservice.utils.IceUrlBuilder
import no.norsavik.iceservice.utils.JsonHelper

/**
 * The URL is fixed at construction, so checking another number needs a new request.
 */
class ValidRecipientRequest(msisdn: String, private val listener: Response.Listener<GiftingResponseModel>, errorListener: Response.ErrorListener)
: IceApiRequest<GiftingResponseModel>(Request.Method.GET, getRequestUrl(msisdn), errorListener) {

    override fun deliverResponse(rval: GiftingResponseModel) {
        listener.onResponse(rval)
    }

    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<GiftingResponseModel> {
        try {
            return parseResponse(networkResponse)
        }
        catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }
        catch (e: JsonSyntaxException) {
            return Response.error(ParseError(e))
        }
    }

    @Throws(UnsupportedEncodingException::class, JsonSyntaxException::class)
    private fun parseResponse(networkResponse: NetworkResponse): Response<GiftingResponseModel> {
        // The charset is chosen from the response headers, with Volley's default used when none is
        // given.
        val json = String(networkResponse.data, Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers)))
        val response = JsonHelper.parse(json, GiftingResponseDO::class.java)
        // The cache headers from the response are kept so Volley can store the result under its
        // usual rules.
        return Response.success(GiftingResponseMapper.map(response), HttpHeaderParser.parseCacheHeaders(networkResponse))
    }


    companion object {

        private val ENDPOINT = "subscription/datagifting/isvalidrecipient"

        fun getRequestUrl(msisdn: String): String {
            // The Pair adds msisdn as a named parameter to the isvalidrecipient path.
            return IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT, Pair("msisdn", msisdn))
        }
    }
}
