/*
 * Local stand-in for Google Analytics' GoogleAnalytics class (play-services-analytics-impl, which
 * no registry here serves), written from the app's calls: it sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    private GoogleAnalytics() {
    }

    /**
     * A tracker that logs its hits (see Tracker.send).
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /**
     * Nothing to do: no sessions are kept.
     */
    public void reportActivityStart(Activity activity) {
    }

    /**
     * Nothing to do: no sessions are kept.
     */
    public void reportActivityStop(Activity activity) {
    }
}
