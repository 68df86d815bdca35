/*
 * Holds two fixed base URLs for the alert server and hands them out through static getters; the
 * class is never instantiated.
 */
package no.norsavik.iceservice.alerts;

public class IceApiSettingsAlerts {

    private static final String ICE_SERVER_URL_AT = "https://alert-at.example:9000/";
    private static final String ICE_SERVER_URL = "https://alert.example:9000/";

    private IceApiSettingsAlerts() {
    }

    public static String getIceServerAtUrl() {
        return ICE_SERVER_URL_AT;
    }

    public static String getIceServerUrl() {
        return ICE_SERVER_URL;
    }
}
