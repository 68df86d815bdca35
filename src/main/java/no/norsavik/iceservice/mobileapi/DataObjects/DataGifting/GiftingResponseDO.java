package no.norsavik.iceservice.mobileapi.DataObjects.DataGifting;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only answer to a gift-eligibility check, filled by Gson from UserCanReceiveDataGift and
 * Message; a missing flag reads as false and a missing message as null.
 */
public class GiftingResponseDO {
    @SerializedName("UserCanReceiveDataGift")
    private boolean canUserReceiveGift;

    @SerializedName("Message")
    private String message;

    public boolean isCanUserReceiveGift() {
        return canUserReceiveGift;
    }

    public String getMessage() {
        return message;
    }
}
