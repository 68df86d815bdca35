/*
 * Holds a single new password string, set once by the constructor.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

public class NewPasswordModel {
    String newPassword;

    public NewPasswordModel(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
