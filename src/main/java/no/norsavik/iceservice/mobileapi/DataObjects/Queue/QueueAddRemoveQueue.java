/*
 * Wraps one string that is set by the constructor and mapped to the JSON key Val in both
 * directions.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Queue;

import com.google.gson.annotations.SerializedName;

public class QueueAddRemoveQueue {
    @SerializedName("Val")
    private String val;

    public QueueAddRemoveQueue(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
