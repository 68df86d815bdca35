/*
 * Wraps one boolean under JSON key Val, read through isSet and with no setter.
 */
package no.norsavik.iceservice.mobileapi.DataObjects;

import com.google.gson.annotations.SerializedName;

public class RequestDOWithBoolVal {
    @SerializedName("Val")
    private boolean value;

    public RequestDOWithBoolVal(boolean value) {
        this.value = value;
    }

    public boolean isSet() {
        return value;
    }
}
