/*
 * Carries a phone number that Gson writes under the key Val; there is no getter to read it back.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class FetchNewPasswordRequestDO {
    @SerializedName("Val")
    private String phoneNumber;

    public FetchNewPasswordRequestDO(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
