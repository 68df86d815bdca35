/*
 * Local stand-in for Google Analytics' Tracker (play-services-analytics-impl, which no registry
 * here serves), written from the app's calls: each hit is written to the log under the tag
 * "Tracker" and nothing is sent or stored.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String LOG_TAG = "Tracker";

    private String screenName;

    Tracker() {
    }

    /**
     * The screen the following hits belong to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs one line per hit, e.g. "screen=FAQ hit={hitType=screenview, cd1=B2C, cd2=X}".
     */
    public void send(Map<String, String> hit) {
        Log.i(LOG_TAG, "screen=" + screenName + " hit=" + hit);
    }
}
