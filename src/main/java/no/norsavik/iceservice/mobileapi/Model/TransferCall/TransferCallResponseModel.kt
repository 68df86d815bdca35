package no.norsavik.iceservice.mobileapi.Model.TransferCall

/**
 * Model for the transfer call response
 */
class TransferCallResponseModel {

    // we should not keep null value
    var manualHangup: Boolean? = false
        set(value) { field = value ?: false }
        get() {
            // Getter and setter both turn null into false, so reads give only true or false.
            if (field == null) field = false
            return field
        }
}
