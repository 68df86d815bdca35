/*
 * Wraps the result of a top-up request: a numeric status, a reference, and two texts, one for
 * success and one for failure.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

public class AddTopupBucketModel {
    private Number status;
    private String ref;
    private String statusText;
    private String errorText;

    public AddTopupBucketModel(Number status, String statusText, String errorText, String ref) {
        this.status = status;
        this.statusText = statusText;
        this.errorText = errorText;
        this.ref = ref;
    }

    // A status of 0 means the request was accepted
    public boolean isSuccessful() {
        // A null status counts as failure.
        if (this.status != null) {
            return this.status.intValue() == 0;
        }
        return false;
    }

    public String getDescription() {
        // Any null or non-zero status yields errorText.
        if (isSuccessful()) {
            return this.statusText;
        }
        return this.errorText;
    }
}
