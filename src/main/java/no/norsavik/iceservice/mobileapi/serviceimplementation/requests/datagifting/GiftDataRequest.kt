/*
 * Defines a Volley POST that gifts an amount of data to another number. Before the superclass is
 * constructed, the companion serializes the msisdn and the amount into a DataGiftingRequestDO JSON
 * body. The response body itself is never read: any response that Volley treats as successful
 * becomes a GiftingResponseModel with success set to true and an empty message.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import no.norsavik.iceservice.apimanager.IceApiSettings
import no.norsavik.iceservice.mobileapi.DataObjects.DataGifting.DataGiftingRequestDO
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest
import no.norsavik.iceservice.utils.IceUrlBuilder

/**
 * The listener goes both to the superclass and to a private field, and deliverResponse uses the
 * field.
 */
class GiftDataRequest(msisdn: String, giftAmount: Number, private val listener: Response.Listener<GiftingResponseModel>, errorListener: Response.ErrorListener)
: IceApiJsonRequest<GiftingResponseModel>(Request.Method.POST, GiftDataRequest.requestUrl, getRequestBody(msisdn, giftAmount), listener, errorListener) {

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
        // Only the cache headers are taken from the response. Error statuses never reach here,
        // because Volley sends them to the error listener.
        val model = GiftingResponseModel()
        model.message = ""
        model.success = true
        return Response.success(model, HttpHeaderParser.parseCacheHeaders(networkResponse))
    }

    companion object {

        private val ENDPOINT = "subscription/gift-data"

        val requestUrl: String
            get() = IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, ENDPOINT)

        /**
         * This is evaluated inside the superclass constructor call, so it runs before any instance
         * field exists. A new Gson instance is built on each call.
         */
        fun getRequestBody(msisdn: String, amountOfMB: Number): String {
            return Gson().toJson(DataGiftingRequestDO(msisdn, amountOfMB))
        }

    }
}
