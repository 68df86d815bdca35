/*
 * Request body naming one VIP number to remove, sent under the JSON key Msisdn as passed, without
 * formatting.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class RemoveVipNumberDO {
    @SerializedName("Msisdn")
    private String msisdn;

    public RemoveVipNumberDO(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
