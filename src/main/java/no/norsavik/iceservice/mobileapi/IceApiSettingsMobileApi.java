/*
 * Holds four fixed base URLs for the mobile API environments behind static getters; the private
 * constructor blocks instantiation, and nothing here chooses between them.
 */
package no.norsavik.iceservice.mobileapi;

public class IceApiSettingsMobileApi {

    private IceApiSettingsMobileApi() {}

    /**
     * Each URL ends with a slash, so a relative path can be appended directly.
     */
    private final static String ICE_SERVER_AT_URL = "https://mobileapi-at.example/";
    private final static String ICE_SERVER_OLD_URL = "https://mobileapi-old.example/";
    private final static String ICE_SERVER_TEST_URL = "https://mobileapi-test.example/";
    private final static String ICE_SERVER_URL = "https://mobileapi.example/";

    public static String getIceServerAtUrl() {
        return ICE_SERVER_AT_URL;
    }

    public static String getIceServerOldUrl() {
        return ICE_SERVER_OLD_URL;
    }

    public static String getIceServerTestUrl() {
        return ICE_SERVER_TEST_URL;
    }

    public static String getIceServerUrl() {
        return ICE_SERVER_URL;
    }
}
