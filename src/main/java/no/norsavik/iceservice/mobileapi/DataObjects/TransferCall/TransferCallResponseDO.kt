/*
 * Gson-mapped call-transfer result flagging whether a manual hangup is required, false by default.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.TransferCall

import com.google.gson.annotations.SerializedName

class TransferCallResponseDO {

    @SerializedName("ManualHangupRequired")
    val isManualHangupRequired: Boolean = false

}
