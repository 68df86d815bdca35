/*
 * Exercises session handling through MainActivity and the TestServers rule: a cold start with a
 * login already stored, logout from the overflow menu, switching the API endpoint to a second stub
 * ApiServer, and the tracker log entries written at login. Menu entries are reached through the
 * popup window the overflow button opens, with TestServers.idle run after each tap so the next
 * step sees the result.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import no.norsavik.minside.preferences.PreferenceManager;
import stubs.apiserver.ApiServer;

/**
 * Cold start with a stored login, log out, switching the API environment, analytics and the
 * product id refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public TestServers servers = new TestServers();

    /**
     * The first idle lets the popup open before its entry is looked up; the second lets the action
     * the entry starts finish.
     */
    private static void tapMenuEntry(MainActivity activity, int id) {
        activity.findViewById(R.id.overflow_menu).performClick();
        TestServers.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        TestServers.idle();
    }

    @Test
    public void coldStartWithStoredLoginGoesToFrontPage() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.get(app).setUsername(TestServers.PRIVATE_USER);
        PreferenceManager.get(app).setPassword(TestServers.PRIVATE_PASSWORD);
        // Marking the overlay as already shown keeps it from covering the front page after launch.
        PreferenceManager.get(app).setNewAppShownForVersion();
        // the process starts again: IceApp hands the stored login back to the REST client
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity activity = servers.launch().get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN));
    }

    @Test
    public void logoutReturnsToLoginKeepingTheNumber() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        tapMenuEntry(activity, R.id.menu_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN));
        // The phone number field still holds the username after logout; only the logged-in state
        // is cleared.
        assertEquals(TestServers.COMPANY_USER,
                ((no.norsavik.minside.util.InputTextField) activity.findViewById(R.id.phoneNumberInputText)).getText());
        assertTrue(!PreferenceManager.get(activity).isLoggedIn());
    }

    @Test
    public void switchedEnvironmentIsStoredAndUsed() throws Exception {
        ActivityController<MainActivity> controller = servers.launch();
        MainActivity activity = controller.get();
        TestServers.typeLogin(activity, TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        activity.findViewById(R.id.login_button).performClick();
        TestServers.await("login", () -> PreferenceManager.get(activity).isLoggedIn());
        // A second stub server is read from the seed file, and the stub.data system property can
        // point it at another file.
        ApiServer other = new ApiServer(new File(System.getProperty("stub.data", "stubs/data/seed.json")));
        try {
            // The number returned by startMobileApi is used as the port of the new endpoint URL.
            String otherEndpoint = "http://127.0.0.1:" + other.startMobileApi(0) + "/";
            tapMenuEntry(activity, R.id.menu_api_settings);
            ((EditText) activity.findViewById(R.id.environment_address_input)).setText(otherEndpoint);
            activity.findViewById(R.id.environment_use_button).performClick();
            // The chosen endpoint is stored in the ENDPOINT_PREFERENCE shared preferences under
            // CHOSEN_ENDPOINT.
            assertEquals(otherEndpoint, activity.getSharedPreferences("ENDPOINT_PREFERENCE", Context.MODE_PRIVATE)
                    .getString("CHOSEN_ENDPOINT", null));

            // with the first server gone, the front page's product id refresh can only come from the other one
            servers.server.stop();
            // Clearing the product id means a later non-null value proves that a fresh fetch
            // happened.
            PreferenceManager.get(activity).clearProductId();
            // Back leaves the settings screen, and the pause and resume that follow start the
            // front page's product id refresh.
            activity.onBackPressed();
            TestServers.idle();
            controller.pause().resume();
            TestServers.await("product id from the other server", () -> PreferenceManager.get(activity).getProductId() != null);
        } finally {
            // The second server is stopped even when an assertion fails, so it does not stay
            // running after the test.
            other.stop();
        }
    }

    @Test
    public void screensAndActionsReachTheTracker() {
        // Clearing the log first means only entries from this launch are checked.
        ShadowLog.clear();
        servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        List<String> hits = ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.contains("hitType=screenview")));
        // A company login must log a "Logged in" action carrying cd1=B2B in the same entry,
        // besides at least one screenview hit.
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.contains("action=Logged in") && h.contains("cd1=B2B")));
    }
}
