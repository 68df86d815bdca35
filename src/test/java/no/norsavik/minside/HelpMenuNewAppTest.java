/*
 * Drives MainActivity under Robolectric against the stub servers of the TestServers rule, covering
 * the help screen and front-page help page, the new-app overlay, the overflow menu's privacy and
 * About entries, and the scheduled help updater job. The helpers click a view, run pending work
 * with TestServers.idle, then poll with TestServers.await until the web view's HTML or the
 * fragment state matches, so assertions read settled UI rather than a page still loading. Several
 * tests stop the stub server partway through, so that any content still shown must come from a
 * copy the app stored earlier.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.apnchecker.HelpInfoUpdaterService;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;

/**
 * Help and alerts, the new-app overlay, About, privacy and the help updater.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuNewAppTest {
    /**
     * The two private strings may appear only for a private or anonymous view, and the two
     * business strings only for a company login; each test asserts that the other pair is absent.
     */
    private static final String PRIVATE_FAQ = "Jeg har glemt passordet";
    private static final String PRIVATE_ALERT = "Redusert datahastighet i deler av Vestland";
    private static final String BUSINESS_FAQ = "Hva er en VIP-liste?";
    private static final String BUSINESS_ALERT = "Planlagt vedlikehold av sentralbordtjenesten";
    /**
     * A null lookup under either tag in the support fragment manager means that screen is not
     * shown, which is how the tests check that something closed.
     */
    private static final String TAG_HELP = "FRAGMENT_TAG_HELP";
    private static final String TAG_NEW_APP = "FRAGMENT_TAG_NEW_APP_OVERLAY";
    /**
     * The web store link, the market link and the launcher component in the overlay test are all
     * built from this package name.
     */
    private static final String NEW_APP = "no.norsavik.app";

    /**
     * The rule supplies launch and launchLoggedIn, plus the stub server that some tests stop to
     * force the app onto stored content.
     */
    @Rule
    public TestServers servers = new TestServers();

    /** The HTML the help web view under root was last given. */
    private static String html(View root) {
        // Robolectric's ShadowWebView records the last loadDataWithBaseURL call, and that record
        // is null before any load; returning an empty string lets the await conditions keep
        // polling instead of throwing.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) root.findViewById(R.id.help_web_view)).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the help screen from the login screen's help button; returns its HTML once it holds the text. */
    private static String helpScreen(MainActivity activity, String expected) {
        // The fragment's view is fetched only after idle, so the help fragment is attached by
        // then; the await is needed because the HTML comes from the server asynchronously, and a
        // read right after the click could see an empty page.
        activity.findViewById(R.id.help_button).performClick();
        TestServers.idle();
        View help = fragment(activity, TAG_HELP).getView();
        TestServers.await("help screen", () -> html(help).contains(expected));
        return html(help);
    }

    /** Swipes to the help page (index 0) of the front page; returns its HTML once it holds the text. */
    private static String helpPage(MainActivity activity, String expected) {
        ViewPager pager = activity.findViewById(R.id.frontpage_pager);
        // Page 0 of the front-page pager is the help page; html(pager) searches the pager's whole
        // subtree for the web view.
        pager.setCurrentItem(0);
        TestServers.idle();
        TestServers.await("help page", () -> html(pager).contains(expected));
        return html(pager);
    }

    private static void logIn(MainActivity activity, String user, String password) {
        TestServers.typeLogin(activity, user, password);
        activity.findViewById(R.id.login_button).performClick();
        // Login counts as done once the login fragment is gone; the extra idle lets the fragments
        // shown after login settle before the caller looks at them.
        TestServers.await("login", () -> fragment(activity, FragmentController.FRAGMENT_TAG_LOGIN) == null);
        TestServers.idle();
    }

    private static View openMenu(MainActivity activity) {
        activity.findViewById(R.id.overflow_menu).performClick();
        TestServers.idle();
        // The overflow menu opens in a popup window, outside the activity's layout, so its entries
        // can only be reached through the application shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Intent clickAndGetIntent(MainActivity activity, View view) {
        // Clearing first means a null result shows that the click started nothing, not an activity
        // left over from an earlier click.
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        TestServers.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean loggedIn(MainActivity activity) {
        // Both the API client's credentials and the stored logged-in flag must be set, so a false
        // result needs only one of them cleared.
        return IceApiManager.get().areCredentialsSet() && PreferenceManager.get(activity).isLoggedIn();
    }

    @Test
    public void helpScreenFromLoginShowsServersContentAndCachedCopyWhenServersAreDown() {
        MainActivity activity = servers.launch().get();
        String page = helpScreen(activity, PRIVATE_FAQ);
        assertTrue(page, page.contains(PRIVATE_ALERT));
        // An escaped "&lt;" in the page would mean the alert's markup was escaped and shown as
        // literal text instead of rendered.
        assertFalse("alert markup shown as text", page.contains("&lt;"));
        assertTrue(page.contains("<strong>1 GB</strong>"));
        assertTrue(page.contains("<b>Logg inn</b>"));
        assertTrue(page, page.contains("<li>[Sveip] mellom sidene</li>"));
        // Opened from the login screen, with no account, the help shows the private lists and
        // leaves out the business FAQ.
        assertFalse(page.contains(BUSINESS_FAQ));
        activity.findViewById(R.id.close_help_button).performClick();
        TestServers.idle();
        assertNull(fragment(activity, TAG_HELP));

        // With the server stopped, the second opening can only show the alert if the app kept a
        // copy of the first response.
        servers.server.stop();
        page = helpScreen(activity, PRIVATE_FAQ);
        assertTrue(page.contains(PRIVATE_ALERT));
    }

    @Test
    public void helpPageShowsCompanyAndPrivateLists() {
        // A company login gets the business lists; the test then logs out through the menu, logs
        // in as a private user, and checks that the lists swap.
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        String page = helpPage(activity, BUSINESS_FAQ);
        assertTrue(page.contains(BUSINESS_ALERT));
        assertTrue(page.contains("Forsinkede SMS-varsler er rettet."));
        assertTrue(page.contains("<b>K\u00f8er</b>"));
        assertFalse(page.contains(PRIVATE_FAQ));
        assertFalse(page.contains(PRIVATE_ALERT));

        openMenu(activity).findViewById(R.id.menu_logout).performClick();
        // Logout asks for confirmation first; pressing the positive button of the most recent
        // dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.idle();
        logIn(activity, TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        page = helpPage(activity, PRIVATE_FAQ);
        assertTrue(page.contains(PRIVATE_ALERT));
        assertFalse(page.contains(BUSINESS_FAQ));
        assertFalse(page.contains(BUSINESS_ALERT));
    }

    @Test
    public void newAppOverlayForPrivateUserOpensStoreOrAppAndLogsOut() {
        MainActivity activity = servers.launchLoggedIn(TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        // The overlay is already attached right after a private login, with no further step.
        View overlay = fragment(activity, TAG_NEW_APP).getView();
        List<String> texts = TestServers.visibleTexts(overlay);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.new_app_heading)));
        assertTrue(texts.contains(activity.getString(R.string.log_in_other_user)));
        assertTrue(texts.contains(activity.getString(R.string.newapp_go_to_google_play)));
        View main = overlay.findViewById(R.id.go_to_new_app_button);

        // no Play Store: its web page; with the Play Store: the store's own page
        Intent store = clickAndGetIntent(activity, main);
        // While no installed activity handles market URIs, the main button falls back to the web
        // store page for the package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + NEW_APP), store.getData());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName vending = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        packages.addActivityIfNotPresent(vending);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        packages.addIntentFilterForActivity(vending, market);
        store = clickAndGetIntent(activity, main);
        assertEquals(Uri.parse("market://details?id=" + NEW_APP), store.getData());
        assertEquals(vending, store.getComponent());

        // installed: the other app starts
        PackageInfo app = new PackageInfo();
        app.packageName = NEW_APP;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = NEW_APP;
        app.applicationInfo.enabled = true;
        // Once the package is installed and has a MAIN/LAUNCHER activity, the same button starts
        // that activity instead of the store.
        packages.installPackage(app);
        ComponentName launcher = new ComponentName(NEW_APP, NEW_APP + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, launch);
        assertEquals(launcher, clickAndGetIntent(activity, main).getComponent());

        // the second button logs the private user out
        overlay.findViewById(R.id.logout_button).performClick();
        TestServers.idle();
        assertNull(fragment(activity, TAG_NEW_APP));
        assertNotNull(fragment(activity, FragmentController.FRAGMENT_TAG_LOGIN));
        assertFalse(loggedIn(activity));

        // shown again after the next login, now offering to open the app; back logs out too
        logIn(activity, TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        overlay = fragment(activity, TAG_NEW_APP).getView();
        // At the next login the app is installed, so the main button's label switches to the
        // open-app string.
        assertEquals(activity.getString(R.string.newapp_open_app),
                ((TextView) overlay.findViewById(R.id.go_to_new_app_button)).getText().toString());
        // The back press goes through the same logout path as the logout button.
        activity.onBackPressed();
        TestServers.idle();
        assertNull(fragment(activity, TAG_NEW_APP));
        assertNotNull(fragment(activity, FragmentController.FRAGMENT_TAG_LOGIN));
        assertFalse(loggedIn(activity));
    }

    @Test
    public void newAppOverlayShownOncePerVersionForCompanyUserWhoContinues() {
        ActivityController<MainActivity> controller = servers.launch();
        MainActivity activity = controller.get();
        logIn(activity, TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // For a company user the overlay does not appear at login itself, only after the next
        // pause and resume.
        assertNull(fragment(activity, TAG_NEW_APP));

        controller.pause().resume();
        TestServers.idle();
        View overlay = fragment(activity, TAG_NEW_APP).getView();
        List<String> texts = TestServers.visibleTexts(overlay);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.new_app_heading_business)));
        assertTrue(texts.contains(activity.getString(R.string.continue_using_app)));
        // For company users the same logout_button reads as continue-using-app; it closes the
        // overlay and keeps the login.
        overlay.findViewById(R.id.logout_button).performClick();
        TestServers.idle();
        assertNull(fragment(activity, TAG_NEW_APP));
        assertTrue(loggedIn(activity));
        // The overlay's back listener must go away with the overlay; a true result would mean a
        // listener still consumed the back press.
        assertFalse("a back listener outlived the overlay", NavigationControlSignal.onBackButtonPressed());

        // A second pause and resume brings no overlay, since it was already shown for this app
        // version.
        controller.pause().resume();
        TestServers.idle();
        assertNull(fragment(activity, TAG_NEW_APP));
    }

    @Test
    public void menuOpensPrivacyPolicyAndAboutWithVersionLicencesAndLinks() throws Exception {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // Privacy opens the external ACTION_VIEW target set in the privacyurl string instead of an
        // in-app screen.
        Intent privacy = clickAndGetIntent(activity, openMenu(activity).findViewById(R.id.menu_privacy));
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacyurl)), privacy.getData());

        openMenu(activity).findViewById(R.id.menu_about).performClick();
        TestServers.idle();
        View about = fragment(activity, "FRAGMENT_TAG_ABOUT").getView();
        List<String> texts = TestServers.visibleTexts(about);
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The version line is the version string followed by versionName and versionCode in
        // brackets, so versionName 1.2 with versionCode 12 ends in "1.2 (12)".
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.version) + info.versionName + " (" + info.versionCode + ")"));
        for (String report : new String[] {"appLicenseReport.json", "serviceLicenseReport.json"}) {
            // Gson reads each licence report asset as an array of maps, and the "project" value of
            // every entry in both reports must appear as visible text.
            for (Map<?, ?> licence : new Gson().fromJson(new InputStreamReader(activity.getAssets().open(report), "UTF-8"), Map[].class)) {
                assertTrue(licence.get("project").toString(), texts.contains(licence.get("project")));
            }
        }
        assertEquals(Uri.parse(activity.getString(R.string.icewebsite)), clickAndGetIntent(activity, about.findViewById(R.id.iceImage)).getData());
        assertEquals(Uri.parse(activity.getString(R.string.agenswebsite)), clickAndGetIntent(activity, about.findViewById(R.id.agensImage)).getData());
        TextView contact = about.findViewById(R.id.iceContactURL);
        Intent contactIntent = clickAndGetIntent(activity, contact);
        assertEquals(Intent.ACTION_VIEW, contactIntent.getAction());
        // The contact URI only has to end with the text shown on screen, so any scheme prefix
        // added in front is allowed.
        assertTrue(contactIntent.getData().toString().endsWith(contact.getText().toString()));
        // Back removes the About fragment rather than leaving the activity.
        activity.onBackPressed();
        TestServers.idle();
        assertNull(fragment(activity, "FRAGMENT_TAG_ABOUT"));
    }

    @Test
    public void helpUpdaterIsScheduledAtStartAndFillsTheCachedCopies() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean scheduled = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Using |= keeps the flag true once any pending job runs HelpInfoUpdaterService
            // periodically, whatever order the jobs are listed in.
            scheduled |= job.getService().getClassName().equals(HelpInfoUpdaterService.class.getName()) && job.isPeriodic();
        }
        assertTrue(scheduled);
        // The stored FAQ is empty before the updater runs, so help content seen later with the
        // server down can only come from the updater.
        assertTrue(PreferenceManager.get(activity).getHelpFaqModel().isEmpty());

        HelpInfoUpdaterService service = Robolectric.buildService(HelpInfoUpdaterService.class).create().get();
        // The job is started directly with null parameters; a true result means the work goes on
        // asynchronously, so the test waits until the shadow reports the job finished.
        assertTrue(service.onStartJob(null));
        TestServers.await("updater", () -> shadowOf(service).getIsJobFinished());

        // With the server stopped, the business lists on the help page must come from the copies
        // the updater stored.
        servers.server.stop();
        String page = helpPage(activity, BUSINESS_FAQ);
        assertTrue(page.contains(BUSINESS_ALERT));
    }
}
