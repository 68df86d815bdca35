/*
 * Carries the outcome of a new-password request as a success flag plus a response message, both
 * set in the constructor and only read afterwards.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

public class RequestNewPasswordModel {
    private String responseMessage;
    private boolean success;

    public RequestNewPasswordModel(String responseMessage, boolean success) {
        this.responseMessage = responseMessage;
        this.success = success;;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
