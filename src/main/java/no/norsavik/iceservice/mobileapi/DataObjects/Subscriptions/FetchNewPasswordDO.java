/*
 * Holds the single Response string produced by Gson parsing; null if the key is absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class FetchNewPasswordDO {
    public String getResponse() {
        return response;
    }

    @SerializedName("Response")
    private String response;
}
