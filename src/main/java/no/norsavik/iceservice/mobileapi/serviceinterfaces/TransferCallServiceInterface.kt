/*
 * Declares the call-transfer service as one Rx observable that transfers calls to a number and
 * emits its response model, plus cancellation of pending requests.
 */
package no.norsavik.iceservice.mobileapi.serviceinterfaces

import no.norsavik.iceservice.mobileapi.Model.TransferCall.TransferCallResponseModel
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface
import rx.Observable

/**
 * Interface for Forward call service.
 */
interface TransferCallServiceInterface : IceApiServiceBaseInterface {
    fun transferToNumber(msisdn: String): Observable<TransferCallResponseModel>

    fun cancelRequests()
}
