/*
 * Defines a Volley GET request that asks the mobile API whether the current user may gift data.
 * The response body is read as a bare JSON boolean and wrapped in a GiftingResponseModel, which is
 * handed to the listener given at construction. Decoding failures become ParseErrors, so Volley
 * routes them to the error listener instead.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import no.norsavik.iceservice.apimanager.IceApiSettings
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest
import no.norsavik.iceservice.utils.IceUrlBuilder
import no.norsavik.iceservice.utils.JsonHelper

class CanGiftDataRequest(private val listener: Response.Listener<GiftingResponseModel>, errorListener: Response.ErrorListener)
: IceApiRequest<GiftingResponseModel>(Request.Method.GET, CanGiftDataRequest.requestUrl, errorListener) {

    override fun deliverResponse(rval: GiftingResponseModel) {
        listener.onResponse(rval)
    }

    /**
     * Turning the two parse exceptions into Response.error keeps them from escaping on the network
     * thread and sends them to the error listener.
     */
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
        // The charset comes from the Content-Type header via HttpHeaderParser, which falls back to
        // Volley's default charset when the header names none.
        val json = String(networkResponse.data, Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers)))
        val response = JsonHelper.parse(json, Boolean::class.java)
        val model = GiftingResponseModel()
        model.success = response
        // The boolean body carries no text, so an empty string is stored instead of leaving the
        // message unset.
        model.message = ""
        return Response.success(model, HttpHeaderParser.parseCacheHeaders(networkResponse))

    }

    companion object {


        private val ENDPOINT = "subscription/datagifting/isvalidgifter"

        /**
         * Recomputed on each read from the mobile API base and the fixed endpoint path.
         */
        val requestUrl: String
            get() = IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT)
    }
}
