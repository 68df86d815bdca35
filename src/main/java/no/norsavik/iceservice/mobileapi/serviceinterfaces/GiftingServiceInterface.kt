/*
 * Declares the data-gifting operations as Rx observables sharing one response model: checking a
 * recipient, gifting an amount, checking whether gifting is allowed, and cancelling pending
 * requests.
 */
package no.norsavik.iceservice.mobileapi.serviceinterfaces

import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface
import rx.Observable

/**
 * Interface for GiftData service.
 */
interface GiftingServiceInterface : IceApiServiceBaseInterface {

    fun isValidRecipient(msisdn: String): Observable<GiftingResponseModel>

    fun giftData(msisdn: String, amountOfData: Number): Observable<GiftingResponseModel>

    fun canGiftData(): Observable<GiftingResponseModel>

    fun cancelRequests()
}
