/*
 * Wraps one call-transfer HTTP request in an RxJava Observable. Subscribing builds a
 * TransferCallRequest, attaches the stored credentials when they are set, and adds it to the
 * Volley queue from the base class. Volley's success and error callbacks go through a
 * ServiceListener, which forwards them to the subscriber only while it is still subscribed.
 * Unsubscribing cancels that one request, while cancelRequests cancels every queued request that
 * carries the shared transfer tag.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import java.net.HttpURLConnection
import no.norsavik.iceservice.apimanager.IceApiManager
import no.norsavik.iceservice.mobileapi.DataObjects.TransferCall.TransferCallErrorResponseDO
import no.norsavik.iceservice.mobileapi.Model.TransferCall.TransferCallResponseModel
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.transferCall.TransferCallRequest
import no.norsavik.iceservice.mobileapi.serviceinterfaces.TransferCallServiceInterface
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError
import no.norsavik.iceservice.utils.JsonHelper
import rx.Observable
import rx.Subscription

class TransferCallService(appContext: Context) : IceApiServiceBase(appContext), TransferCallServiceInterface {


    /**
     * Bridge from the Volley callbacks to the Rx subscriber, so success and failure both pass
     * through one place that checks the subscription state.
     */
    interface ServiceListener {

        fun onRequestCompleted(response: TransferCallResponseModel?)
        fun onRequestFailed(error: ServiceError)
    }

    /**--------------------------------------------------------------------------------------------------------
     * Initiate a call transfer to the provided MSISDN
     * @param msisdn
     * *           the MSISDN initiate the call transfer to
     */
    override fun transferToNumber(msisdn: String): Observable<TransferCallResponseModel> {
        // The body runs once per subscription, so each subscriber triggers its own network request
        // and nothing is sent before subscribe is called.
        return Observable.create { subscriber ->
            val listener = object : ServiceListener {
                override fun onRequestCompleted(result: TransferCallResponseModel?) {
                    // Skipping emission after unsubscribe keeps a late Volley callback from
                    // reaching a subscriber that has already gone away.
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                    }
                }

                override fun onRequestFailed(error: ServiceError) {
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            }

            val request = TransferCallRequest(msisdn,
                    Response.Listener<TransferCallResponseModel> { model -> listener.onRequestCompleted(model) }, Response.ErrorListener { e ->
                // -89 marks an authentication failure, -1 any other error
                val errorType = if (e is AuthFailureError) -89 else -1

                // A null error or a missing network response gives status 0 and falls to the
                // generic branch. Only an HTTP 400 body is parsed as the endpoint's JSON error,
                // and its description becomes the error message.
                if (e?.networkResponse?.statusCode ?: 0 == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errorJson = String(e.networkResponse.data)
                    val serviceErrorObject = JsonHelper.parse(errorJson, TransferCallErrorResponseDO::class.java)
                    val serviceError = ServiceError(serviceErrorObject.errorDescription, errorType)
                    listener.onRequestFailed(serviceError)
                } else {
                    val serviceError = ServiceError.getServiceError(e)
                    listener.onRequestFailed(serviceError)
                }
            })


            // The tag lets cancelRequests find this request later, and credentials are attached
            // only when IceApiManager reports them set.
            request.overrideRetryPolicy()
            request.setTag(REQUEST_TAG_CALL_TRANSFER)
            if (IceApiManager.get().areCredentialsSet()) {
                request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword())
            }

            backend.requestQueue.add(request)
            // Registered on the subscriber so that unsubscribing cancels the in-flight Volley
            // request.
            subscriber.add(CancelRequestOnUnsubscribe(request))

        }
    }


    /**
     * Cancels every request with the transfer tag in the queue, including ones owned by other
     * active subscriptions.
     */
    override fun cancelRequests() {
        backend.requestQueue.cancelAll(REQUEST_TAG_CALL_TRANSFER)
    }

    private class CancelRequestOnUnsubscribe(private val request: IceApiRequest<*>) : Subscription {
        var unsubscribed = false

        override fun unsubscribe() {
            request.cancel()
            unsubscribed = true
        }

        override fun isUnsubscribed(): Boolean {
            return unsubscribed
        }

    }

    companion object {

        /**
         * Resolves to "TransferCallService.TRANSFER_CALL", which is shared by every request this
         * service enqueues.
         */
        val REQUEST_TAG_CALL_TRANSFER = TransferCallService::class.java.simpleName + ".TRANSFER_CALL"
    }
}
