/*
 * Holds a recipient number and a gift amount, set only by the constructor and read by Gson through
 * reflection since there are no getters; they are written under RecipientMsisdn and
 * MegabytesToGift.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.DataGifting;

import com.google.gson.annotations.SerializedName;

public class DataGiftingRequestDO {
    @SerializedName("RecipientMsisdn")
    private String msisdn;

    @SerializedName("MegabytesToGift")
    private Number amount;

    public DataGiftingRequestDO(String msisdn, Number amount) {
        this.msisdn = msisdn;
        this.amount = amount;
    }
}
