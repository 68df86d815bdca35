package no.norsavik.minside;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.preferences.PreferenceManager;

/**
 * The application (android:name=".IceApp" in the manifest). It holds the build-type and API-level
 * checks, the analytics tracker, and at start it hands a stored login back to the REST client.
 */
public class IceApp extends Application {
    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    /**
     * Read from the manifest's android:debuggable flag in onCreate, before any activity runs.
     */
    private static boolean debuggable;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Most views inflate their layouts with the application context, which gets no theme from
        // the manifest; they need the app's AppCompat theme as the activity has it.
        setTheme(R.style.AppTheme);
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        restoreStoredLogin();
    }

    /**
     * LoginPage stores the user name and the password when a login succeeds, but the REST client
     * keeps its credentials in memory only. Handing the stored pair back here lets a cold start
     * go straight to the front page (FrontpageViewController.onResume asks areCredentialsSet).
     * IceApiManager.get() only creates the service object; MainActivity's initService builds the
     * services later and keeps these credentials.
     */
    private void restoreStoredLogin() {
        PreferenceManager preferenceManager = PreferenceManager.get(this);
        if (preferenceManager.isLoggedIn()) {
            IceApiManager.get().setCredentials(preferenceManager.getUsername(), preferenceManager.getPassword());
        }
    }

    public static boolean isDebugBuild() {
        return debuggable;
    }

    public static boolean isReleaseBuild() {
        return !debuggable;
    }

    /**
     * The beta build distributed through HockeyApp. No manifest flag or other setting here selects
     * such a build, so it is never one; release builds still register the crash manager in
     * MainActivity.
     */
    public static boolean isHockeyBuild() {
        return false;
    }

    public static boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Created on first use and kept for the life of the process.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return tracker;
    }
}
