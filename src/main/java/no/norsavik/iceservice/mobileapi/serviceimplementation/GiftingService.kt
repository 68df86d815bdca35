/*
 * Wraps three gifting API calls in RxJava Observables, each sending one Volley request per
 * subscription. Every method builds a listener that passes the response or a ServiceError to the
 * subscriber while it is still subscribed. It then wires that listener into the request's success
 * and error callbacks, tags the request, attaches stored credentials when IceApiManager has them,
 * and adds the request to the shared backend queue. A Subscription added to the subscriber cancels
 * that request on unsubscribe, and the tags let cancelRequests drop pending requests in bulk.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation

import android.content.Context

import com.android.volley.AuthFailureError
import com.android.volley.Response

import no.norsavik.iceservice.apimanager.IceApiManager
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.mobileapi.serviceinterfaces.GiftingServiceInterface
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting.CanGiftDataRequest
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting.GiftDataRequest
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.datagifting.ValidRecipientRequest
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase
import no.norsavik.iceservice.serviceimplementation.messages.IceApiJsonRequest
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError

import rx.Observable
import rx.Subscription

class GiftingService(appContext: Context) :
        IceApiServiceBase(appContext), GiftingServiceInterface {

    companion object {
        /**
         * Each tag is the class's simple name plus a suffix, so this one is
         * "GiftingService.GIFTER_VALIDATION"; cancelAll on the queue matches requests by this tag.
         */
        val REQUEST_TAG_GIFTER_VALIDATION = GiftingService::class.java.simpleName + ".GIFTER_VALIDATION"
        val REQUEST_TAG_VALIDATION = GiftingService::class.java.simpleName + ".GIFTING_VALIDATION"
        val REQUEST_TAG_GIFT = GiftingService::class.java.simpleName + ".GIFTING_GIFT_DATA"
    }

    /**
     * Nothing is sent until someone subscribes, and each new subscriber sends its own request
     * because Observable.create runs this block once per subscribe.
     */
    override fun canGiftData(): Observable<GiftingResponseModel> {
        return Observable.create<GiftingResponseModel> { subscriber ->
            val listener = object : ServiceListener {
                override fun onRequestCompleted(result: GiftingResponseModel?) {
                    // Emits one value and then completes, and emits nothing once the subscriber
                    // has unsubscribed.
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                    }
                }

                override fun onRequestFailed(error: ServiceError) {
                    if (!subscriber.isUnsubscribed) subscriber.onError(error)
                }
            }

            // Any Volley failure becomes a ServiceError carrying the error's text: an
            // AuthFailureError gives code -89, while a TimeoutError gives -1.
            val r: CanGiftDataRequest = CanGiftDataRequest(
                    Response.Listener<GiftingResponseModel> { listener.onRequestCompleted(it) },
                    Response.ErrorListener {
                        // -89 marks an authentication failure, -1 any other error
                        val serviceError =
                                ServiceError(it.toString(),
                                        if (it is AuthFailureError) -89 else -1)
                        listener.onRequestFailed(serviceError)
                    })
            r.setTag(REQUEST_TAG_GIFTER_VALIDATION)

            // Credentials are attached only when set; otherwise the request is queued without
            // them.
            if (IceApiManager.get().areCredentialsSet()) {
                r.setCredentials(IceApiManager.get().username, IceApiManager.get().password)
            }

            backend.requestQueue.add(r)

            // After this, unsubscribing calls cancel on this request.
            subscriber.add(CancelRequestOnUnsubscribe(r))
        }
    }

    /**
     * Cancels pending recipient-validation and gifting requests only; requests from canGiftData
     * carry a different tag, match neither call and keep running.
     */
    override fun cancelRequests() {
        backend.requestQueue.cancelAll(REQUEST_TAG_VALIDATION)
        backend.requestQueue.cancelAll(REQUEST_TAG_GIFT)
    }

    override fun isValidRecipient(msisdn: String): Observable<GiftingResponseModel> {

        return Observable.create<GiftingResponseModel> { subscriber ->
            val listener = object : ServiceListener {
                override fun onRequestCompleted(result: GiftingResponseModel?) {
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                    }
                }

                override fun onRequestFailed(error: ServiceError) {
                    if (!subscriber.isUnsubscribed) subscriber.onError(error)
                }
            }

            // Same flow as canGiftData, except that the recipient number goes into the request and
            // the validation tag is used.
            val r: ValidRecipientRequest = ValidRecipientRequest(msisdn,
                    Response.Listener<GiftingResponseModel> { listener.onRequestCompleted(it) },
                    Response.ErrorListener {
                        val serviceError =
                                ServiceError(it.toString(),
                                        if (it is AuthFailureError) -89 else -1)
                        listener.onRequestFailed(serviceError)
                    })
            r.setTag(REQUEST_TAG_VALIDATION)

            if (IceApiManager.get().areCredentialsSet()) {
                r.setCredentials(IceApiManager.get().username, IceApiManager.get().password)
            }

            backend.requestQueue.add(r)

            subscriber.add(CancelRequestOnUnsubscribe(r))
        }
    }

    /**
     * Same flow again, passing the recipient and the amount unchanged; no check on either is made
     * here.
     */
    override fun giftData(msisdn: String, amountOfData: Number): Observable<GiftingResponseModel> {

        return Observable.create<GiftingResponseModel> { subscriber ->
            val listener = object : ServiceListener {
                override fun onRequestCompleted(result: GiftingResponseModel?) {
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                    }
                }

                override fun onRequestFailed(error: ServiceError) {
                    if (!subscriber.isUnsubscribed) subscriber.onError(error)
                }
            }

            val r: GiftDataRequest = GiftDataRequest(msisdn, amountOfData,
                    Response.Listener<GiftingResponseModel> { listener.onRequestCompleted(it) },
                    Response.ErrorListener {
                        val serviceError =
                                ServiceError(it.toString(),
                                        if (it is AuthFailureError) -89 else -1)
                        listener.onRequestFailed(serviceError)
                    })
            r.setTag(REQUEST_TAG_GIFT)

            if (IceApiManager.get().areCredentialsSet()) {
                r.setCredentials(IceApiManager.get().username, IceApiManager.get().password)
            }

            backend.requestQueue.add(r)

            // Uses the JSON variant of the cancel wrapper because GiftDataRequest is passed where
            // an IceApiJsonRequest is required.
            subscriber.add(CancelJsonRequestOnUnsubscribe(r))
        }
    }
    /**
     * Callback pair that each Observable uses internally to route a single outcome to its
     * subscriber.
     */
    interface ServiceListener {
        fun onRequestCompleted(response: GiftingResponseModel?)
        fun onRequestFailed(error: ServiceError)
    }

    /**
     * Ties a request's lifetime to a subscriber: unsubscribe cancels the request and then reports
     * itself unsubscribed.
     */
    private class CancelRequestOnUnsubscribe(private val request: IceApiRequest<*>)
        : Subscription {
        /**
         * Starts false and becomes true only in unsubscribe; nothing resets it.
         */
        var unsubscribed: Boolean = false

        override fun unsubscribe() {
            this.request.cancel()
            this.unsubscribed = true
        }

        override fun isUnsubscribed(): Boolean = unsubscribed
    }

    /**
     * Behaves like CancelRequestOnUnsubscribe, but for IceApiJsonRequest types.
     */
    private class CancelJsonRequestOnUnsubscribe(private val request: IceApiJsonRequest<*>)
        : Subscription {
        var unsubscribed: Boolean = false

        override fun unsubscribe() {
            this.request.cancel()
            this.unsubscribed = true
        }

        override fun isUnsubscribed(): Boolean = unsubscribed
    }
}
