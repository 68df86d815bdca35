/*
 * Single-value payload whose constructor sets the string that Gson writes and reads under the JSON
 * key Val.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class GeneralPostRequestValDO {
    @SerializedName("Val")
    private String val;

    public String getVal() {
        return val;
    }

    public GeneralPostRequestValDO(String val) {
        this.val = val;
    }
}
