package no.norsavik.minside.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug-only registry of the activity windows that are open (MainActivity adds itself in onCreate
 * and removes itself in onDestroy when IceApp.isDebugBuild()). It is a plain in-process list:
 * there is no socket server and nothing outside the process can read it.
 */
public class ViewServer {
    private static ViewServer instance;

    private final List<Activity> windows = new ArrayList<>();

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    private ViewServer() {
    }

    public synchronized void addWindow(Activity activity) {
        if (!windows.contains(activity)) {
            windows.add(activity);
        }
    }

    /**
     * Dropping the reference on destroy keeps the list from holding finished activities.
     */
    public synchronized void removeWindow(Activity activity) {
        windows.remove(activity);
    }
}
