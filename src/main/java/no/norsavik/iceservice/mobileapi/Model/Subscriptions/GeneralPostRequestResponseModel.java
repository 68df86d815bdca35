/*
 * Carries the outcome of a POST request as a success flag and a response message, both fixed at
 * construction and read through getters.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

public class GeneralPostRequestResponseModel {
    private String responseMessage;
    private boolean success;

    public GeneralPostRequestResponseModel(String responseMessage, boolean success) {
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
