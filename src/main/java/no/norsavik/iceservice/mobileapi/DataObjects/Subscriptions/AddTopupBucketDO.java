/*
 * Result of adding a top-up, read by Gson from Status, StatusText, ErrorText and Ref with no
 * setters. Status is declared as Number, so Gson yields its default lazily parsed number and
 * callers convert it with intValue or a similar method; it is null when absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class AddTopupBucketDO {
    public Number getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getRef() {
        return ref;
    }

    @SerializedName("Status")
    private Number status;

    @SerializedName("StatusText")
    private String statusText;

    @SerializedName("ErrorText")
    private String errorText;

    @SerializedName("Ref")
    private String ref;
}
