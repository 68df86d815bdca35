/*
 * Gson-mapped call-transfer error body holding the error type and its description text.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.TransferCall

import com.google.gson.annotations.SerializedName

class TransferCallErrorResponseDO {
    @SerializedName("CallTransferError")
    val errorType: String = ""

    @SerializedName("ErrorDescription")
    val errorDescription: String = ""
}
