/*
 * Holds the one Response string that Gson parses from the body, or null when that key is missing.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class GeneralPostRequestResponseDO {
    public String getResponse() {
        return response;
    }

    @SerializedName("Response")
    private String response;
}
