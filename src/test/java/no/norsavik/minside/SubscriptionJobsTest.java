/*
 * Drives a logged-in private user's front page against the stub API server and checks the screens
 * against the subscriber JSON that server stores, so expectations follow whatever seed data is
 * loaded. Helpers open a screen by clicking its button and then look up the resumed fragment under
 * its tag; they read view texts and wait through TestServers because answers arrive on network
 * threads. Faults injected on the server paths exercise error display and retry. Intents the app
 * starts are read back from Robolectric's shadows rather than being run. The TestServers rule
 * gives each test new servers and reset singletons, so no test depends on another's state.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.apnchecker.ApnCheckerService;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.util.InputTextField;

/**
 * The subscription jobs and the APN checker, from the front page of a logged-in private user.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {
    /**
     * This is the private test login; its subscriber record on the server supplies every expected
     * name, PUK and address.
     */
    private static final String USER = TestServers.PRIVATE_USER;
    // the tags FragmentController adds the screens under
    private static final String PIN_PUK = "FRAGMENT_TAG_PIN_PUK";
    private static final String PERSONAL_DETAILS = "FRAGMENT_TAG_PERSONAL_DETAILS";
    private static final String INTERNET_SETTINGS = "FRAGMENT_TAG_INTERNET_SETTINGS";
    private static final String APN_DETAILS = "FRAGMENT_TAG_APN_DETAILS";

    /**
     * Before each test the rule starts the servers; afterwards it waits for requests still in
     * flight and resets the app's static state.
     */
    @Rule
    public TestServers servers = new TestServers();

    /**
     * Each test must assign this from a launch before any helper below is called, since they all
     * read views through it.
     */
    private MainActivity activity;

    /**
     * The front pager's index selects a page; idling afterwards lets the page fragment create its
     * views and send its load request. Tests switch to page 1 and back to 2 when they need the
     * subscription page shown again after clearing a fault.
     */
    private void page(int index) {
        ((ViewPager) activity.findViewById(R.id.frontpage_pager)).setCurrentItem(index);
        TestServers.idle();
    }

    /** Logs in and opens the subscription page once the server's subscription is on it. */
    private void openSubscriptionPage() {
        // Every test that uses this starts from a fresh launch and login, so nothing carries over
        // from an earlier test's activity.
        activity = servers.launchLoggedIn(USER, TestServers.PRIVATE_PASSWORD);
        page(2);
        // Waiting for the server's own name, not just any text, ensures the subscription answer
        // has been applied before the caller clicks anything on the page.
        String name = servers.server.subscriber(USER).getAsJsonObject("Subscription").get("Name").getAsString();
        TestServers.await("subscription name", () -> name.equals(text(activity.findViewById(R.id.subscriptionName))));
    }

    private View screen(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still found but is being removed, has no view, or is not resumed
        // counts as closed, which the assertNull checks after closing rely on.
        return fragment == null || fragment.getView() == null || !fragment.isResumed() ? null : fragment.getView();
    }

    /**
     * Clicks the button, runs the posted work, and fails with the tag as its message if no resumed
     * screen is under that tag.
     */
    private View open(int button, String tag) {
        activity.findViewById(button).performClick();
        TestServers.idle();
        View view = screen(tag);
        assertNotNull(tag, view);
        return view;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets text through InputTextField's own setText rather than reaching for the inner field.
     */
    private static void type(View screen, int field, String value) {
        ((InputTextField) screen.findViewById(field)).setText(value);
    }

    /**
     * The resource is resolved to its text first, then any shown view must match it exactly,
     * because List.contains compares with equals.
     */
    private void awaitMessage(int message) {
        String text = activity.getString(message);
        TestServers.await(text, () -> TestServers.screenTexts(activity).contains(text));
    }

    /** Runs the main looper's tasks (animation frames) one by one while the view is moved about. */
    private static boolean shakes(View view) {
        // At most 40 tasks are run; the first nonzero translation returns true, so a field that
        // never moves within 40 tasks yields false.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (view.getTranslationX() != 0 || view.getTranslationY() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idling first lets the click's posted work start the activity before Robolectric's record of
     * started activities is read; the result is null if nothing was started.
     */
    private Intent nextIntent() {
        TestServers.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The record is read again at each call, so it reflects what the server stored after the last
     * request.
     */
    private JsonObject serverUser() {
        return servers.server.subscriber(USER).getAsJsonObject("User");
    }

    @Test
    public void subscriptionShowsNameCommitmentAndActiveServicesAndRetriesAfterAnError() {
        activity = servers.launchLoggedIn(USER, TestServers.PRIVATE_PASSWORD);
        // A 500 on the subscription path makes the page show the invalid-response message instead
        // of the subscription.
        servers.server.injectFault("/Subscription", 500, "{}");
        page(2);
        awaitMessage(R.string.network_error_invalid_response_from_server);
        // With the fault cleared, leaving and returning to the page makes it load again, this time
        // successfully.
        servers.server.clearFaults();
        page(1);
        page(2);
        JsonObject subscriber = servers.server.subscriber(USER);
        JsonObject subscription = subscriber.getAsJsonObject("Subscription");
        String name = subscription.get("Name").getAsString();
        TestServers.await("subscription name", () -> name.equals(text(activity.findViewById(R.id.subscriptionName))));

        // Clicking the holder expands it; idling lets the expansion settle before its texts are
        // read.
        activity.findViewById(R.id.subscriptionViewHolder).performClick();
        TestServers.idle();
        List<String> expected = new ArrayList<>();
        // The expected expiry is printed with the default locale and uppercased, so it matches
        // only when the app formats the date the same way.
        String expires = DateTimeFormat.forPattern("dd. MMM YYYY")
                .print(new DateTime(subscription.get("CommitmentPeriodExpires").getAsString())).toUpperCase();
        expected.add(activity.getString(R.string.commitment_expires, expires));
        // Only services whose ServiceActive is true are expected, in the server's order;
        // assertEquals on the lists also fails if the expanded area shows any other text or a
        // different order.
        for (JsonElement service : subscriber.getAsJsonArray("Services")) {
            if (service.getAsJsonObject().get("ServiceActive").getAsBoolean()) {
                expected.add(service.getAsJsonObject().get("ServiceName").getAsString());
            }
        }
        assertEquals(expected, TestServers.visibleTexts(activity.findViewById(R.id.expandable)));
    }

    @Test
    public void pinPukShowsThePukFromTheServerAndOpensSecuritySettings() {
        activity = servers.launchLoggedIn(USER, TestServers.PRIVATE_PASSWORD);
        String puk = servers.server.subscriber(USER).getAsJsonObject("Subscription").get("Puk").getAsString();
        // the page could not load, so the screen asks the server itself
        servers.server.injectFault("/SubscriptionServices", 500, "{}");
        page(2);
        View fetched = open(R.id.pinPukSettings, PIN_PUK);
        TestServers.await("fetched puk", () -> puk.equals(text(fetched.findViewById(R.id.pukCode))));
        // Closing must remove the screen, or the second open below would find this stale fragment.
        fetched.findViewById(R.id.close_pin_puk_button).performClick();
        TestServers.idle();
        assertNull(screen(PIN_PUK));

        // the PUK the subscription page loaded
        servers.server.clearFaults();
        page(1);
        page(2);
        // A non-empty name shows the page has loaded, so the PUK screen opened next gets its value
        // from the page.
        TestServers.await("subscription", () -> !text(activity.findViewById(R.id.subscriptionName)).isEmpty());
        View pinPuk = open(R.id.pinPukSettings, PIN_PUK);
        TestServers.await("puk", () -> puk.equals(text(pinPuk.findViewById(R.id.pukCode))));
        pinPuk.findViewById(R.id.change_pin_puk_button).performClick();
        // The change button hands off to the system security settings, not to a screen inside the
        // app.
        assertEquals("android.settings.SECURITY_SETTINGS", nextIntent().getAction());
    }

    @Test
    public void personalDetailsAreEditedStoredByTheServerAndReloaded() {
        openSubscriptionPage();
        View details = open(R.id.personalInfo, PERSONAL_DETAILS);
        JsonObject user = serverUser();
        // Waiting on UserAddress ensures the details answer has been applied before the other
        // fields are checked.
        TestServers.await("user details", () -> user.get("UserAddress").getAsString().equals(text(details.findViewById(R.id.subscription_user_address))));
        // The postcode and city are shown joined by a single space, so the expected strings are
        // built the same way from the JSON.
        assertTrue(TestServers.visibleTexts(details).containsAll(Arrays.asList(user.get("UserName").getAsString(),
                user.get("UserPostCode").getAsString() + " " + user.get("UserCity").getAsString(), user.get("UserEmail").getAsString(),
                user.get("Name").getAsString(), user.get("Address").getAsString(), user.get("Zip").getAsString() + " " + user.get("City").getAsString())));

        // The same click area toggles edit mode: the first click opens the editable card and the
        // second saves it.
        details.findViewById(R.id.edit_personal_info_click_area).performClick();
        type(details, R.id.subscription_user_address_edit, "Kirkegata 5");
        type(details, R.id.subscription_city_edit, "Bergen");
        details.findViewById(R.id.edit_personal_info_click_area).performClick();
        awaitMessage(R.string.personal_info_updated);
        // The fields that were typed into changed on the server, while Address, which was left
        // alone, kept its stored value.
        assertEquals("Kirkegata 5", serverUser().get("UserAddress").getAsString());
        assertEquals(user.get("Address").getAsString(), serverUser().get("Address").getAsString());
        assertEquals("Bergen", serverUser().get("City").getAsString());

        // the next load, with the screen's cache cleared, shows what the server stored
        details.findViewById(R.id.close_personal_details_button).performClick();
        TestServers.idle();
        assertNull(screen(PERSONAL_DETAILS));
        // commit() writes synchronously, so the cleared preferences are in place before the screen
        // is opened again.
        activity.getSharedPreferences("PREFS_CURRENT_USER", 0).edit().clear().commit();
        View reloaded = open(R.id.personalInfo, PERSONAL_DETAILS);
        TestServers.await("stored address", () -> "Kirkegata 5".equals(text(reloaded.findViewById(R.id.subscription_user_address))));
        // The reloaded zip is the server's value, with the city that was edited earlier.
        assertTrue(TestServers.visibleTexts(reloaded).contains(user.get("Zip").getAsString() + " Bergen"));

        // saved as not listed; on the next visit switched on, the subscriber's details copied
        // into the listing and saved: listed, as the switch was set
        reloaded.findViewById(R.id.edit_personal_info_click_area).performClick();
        // A tap is used because the switch toggles on touch events.
        TestServers.tap(reloaded.findViewById(R.id.show_to_phonebook_switch));
        reloaded.findViewById(R.id.edit_personal_info_click_area).performClick();
        // Settling waits for the save request to be answered before the server's flag is read.
        TestServers.settle();
        assertFalse(serverUser().get("ShowInPhonebook").getAsBoolean());
        reloaded.findViewById(R.id.close_personal_details_button).performClick();
        TestServers.idle();
        // Reopening shows the not-shown heading, so the saved flag is read back rather than kept
        // only in the closed screen.
        View unlisted = open(R.id.personalInfo, PERSONAL_DETAILS);
        TestServers.settle();
        assertEquals(activity.getString(R.string.listing_info_not_shown), text(unlisted.findViewById(R.id.info_to_white_pages_heading)));
        unlisted.findViewById(R.id.edit_personal_info_click_area).performClick();
        TestServers.tap(unlisted.findViewById(R.id.show_to_phonebook_switch));
        // Copying fills the listing from the subscriber's User fields, which the postcode view is
        // checked against below.
        unlisted.findViewById(R.id.copy_fields).performClick();
        unlisted.findViewById(R.id.edit_personal_info_click_area).performClick();
        TestServers.settle();
        assertTrue(serverUser().get("ShowInPhonebook").getAsBoolean());
        assertEquals(activity.getString(R.string.listinginfo), text(unlisted.findViewById(R.id.info_to_white_pages_heading)));
        View listing = unlisted.findViewById(R.id.subscription_postcode);
        assertEquals(user.get("UserPostCode").getAsString() + " " + user.get("UserCity").getAsString(), text(listing));
        // The listing view must be shown, not only hold the text, now that the switch is on.
        assertTrue(listing.isShown());
    }

    @Test
    public void emptyFieldIsNamedAndUnsavedEditsAskBeforeLeaving() {
        openSubscriptionPage();
        View details = open(R.id.personalInfo, PERSONAL_DETAILS);
        String city = serverUser().get("UserCity").getAsString();
        // The postcode view ends with the city, so its suffix shows the details have loaded.
        TestServers.await("user details", () -> text(details.findViewById(R.id.subscription_user_postcode)).endsWith(city));
        details.findViewById(R.id.edit_personal_info_click_area).performClick();

        // an empty required field shakes, is named, and nothing is sent
        type(details, R.id.subscription_user_city_edit, "");
        details.findViewById(R.id.edit_personal_info_click_area).performClick();
        View cityField = details.findViewById(R.id.subscription_user_city_edit);
        assertTrue("shakes", shakes(cityField));
        // The expected message is the fill-out text with the city hint as its argument.
        String named = activity.getString(R.string.fill_out_field, activity.getString(R.string.city_hint));
        TestServers.await(named, () -> TestServers.screenTexts(activity).contains(named));
        // The server's city is unchanged, so nothing was sent, and the editable card is still
        // shown.
        assertEquals(city, serverUser().get("UserCity").getAsString());
        assertTrue(details.findViewById(R.id.personal_info_card_editable).isShown());

        // back with unsaved edits asks; "continue editing" keeps the screen and the edits
        activity.onBackPressed();
        TestServers.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_unsaved_changes), shadowOf(dialog).getMessage().toString());
        // The negative button keeps editing: the screen stays open and the emptied field keeps its
        // text.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServers.idle();
        assertNotNull(screen(PERSONAL_DETAILS));
        assertTrue(details.findViewById(R.id.personal_info_card_editable).isShown());
        assertEquals("", ((InputTextField) cityField).getText());

        // the close button asks too; "discard" leaves
        details.findViewById(R.id.close_personal_details_button).performClick();
        TestServers.idle();
        // The positive button discards the edits; the screen closes and the server still holds the
        // original city.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServers.idle();
        assertNull(screen(PERSONAL_DETAILS));
        assertEquals(city, serverUser().get("UserCity").getAsString());
    }

    @Test
    public void passwordChangeIsRefusedWhenFieldsDifferAndTheAppKeepsWorkingAfterAChange() {
        openSubscriptionPage();
        View details = open(R.id.personalInfo, PERSONAL_DETAILS);
        TestServers.await("user details", () -> !text(details.findViewById(R.id.subscription_user_address)).isEmpty());
        details.findViewById(R.id.edit_personal_info_click_area).performClick();

        type(details, R.id.subscription_password_edit, "nytt-passord");
        // The two entries differ by one letter, which must be refused before anything reaches the
        // server.
        type(details, R.id.subscription_password_edit_confirm, "nytt-passort");
        details.findViewById(R.id.edit_personal_info_click_area).performClick();
        awaitMessage(R.string.password_do_not_match);
        // The server still holds the old password after the refusal.
        assertEquals(TestServers.PRIVATE_PASSWORD, servers.server.subscriber(USER).get("Password").getAsString());

        type(details, R.id.subscription_password_edit_confirm, "nytt-passord");
        details.findViewById(R.id.edit_personal_info_click_area).performClick();
        awaitMessage(R.string.password_changed);
        assertEquals("nytt-passord", servers.server.subscriber(USER).get("Password").getAsString());
        // After a change the new password is stored in the app's preferences as well as on the
        // server.
        assertEquals("nytt-passord", PreferenceManager.get(activity).getPassword());

        // later requests still get through: usage loads instead of sending the user to login
        details.findViewById(R.id.close_personal_details_button).performClick();
        TestServers.idle();
        page(1);
        TextView price = activity.findViewById(R.id.price_explanation_view);
        String loaded = activity.getString(R.string.fixed_price_excluded);
        // Waiting for either outcome lets a redirect to login fail at the next assertion at once,
        // instead of timing out after twenty seconds.
        TestServers.await("usage or login", () -> loaded.equals(text(price))
                || activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN) != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN));
        // The API client holds the new password, which is why later requests still get through.
        assertEquals("nytt-passord", IceApiManager.get().getPassword());
    }

    private void sim(String simCountry, String networkCountry) {
        // Both the activity's and the application's telephony services get the same countries, so
        // either context the app asks sees them.
        for (Context context : new Context[] {activity, RuntimeEnvironment.getApplication()}) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setSimCountryIso(simCountry);
            shadowOf(telephony).setNetworkCountryIso(networkCountry);
        }
    }

    /** The APN details screen from the internet settings' overflow menu: name, APN, MCC, MNC, type. */
    private List<String> apnDetails(View settings) {
        // The overflow opens a popup window, which is found through the application's shadow and
        // not in the activity's view tree.
        settings.findViewById(R.id.overflow_menu).performClick();
        TestServers.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_details).performClick();
        TestServers.idle();
        View details = screen(APN_DETAILS);
        List<String> texts = new ArrayList<>();
        // The texts are collected in a fixed order (title, name, APN, MCC, MNC, type) to compare
        // with the resource list below.
        for (int id : new int[] {R.id.apn_page_title, R.id.settings_name, R.id.settings_apn, R.id.settings_mcc, R.id.settings_mnc, R.id.settings_type}) {
            texts.add(text(details.findViewById(id)));
        }
        return texts;
    }

    /**
     * Resolves the ids in the given order, matching the order apnDetails returns.
     */
    private List<String> strings(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(activity.getString(id));
        }
        return texts;
    }

    @Test
    public void internetSettingsFollowTheSim() {
        openSubscriptionPage();
        // With the same country on the SIM and the network, the home title and parameter strings
        // are expected.
        sim("no", "no");
        View settings = open(R.id.internetSettings, INTERNET_SETTINGS);
        assertEquals(activity.getString(R.string.internetSettings), text(settings.findViewById(R.id.apn_page_title)));

        settings.findViewById(R.id.startInternetSettings).performClick();
        Intent apn = nextIntent();
        assertEquals("android.settings.APN_SETTINGS", apn.getAction());
        // The APN settings intent must carry sub_id 1.
        assertEquals(1, apn.getIntExtra("sub_id", 0));

        settings.findViewById(R.id.send_apn_sms_ota_button).performClick();
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:8530"), sms.getData());
        assertEquals("ALL", sms.getStringExtra("sms_body"));

        // Every field of the APN details screen must show its home resource string.
        assertEquals(strings(R.string.internetSettings, R.string.apn_name_parameter, R.string.apn_paramter, R.string.mcc_port,
                R.string.mnc_parameter, R.string.apn_type_parameter), apnDetails(settings));

        // abroad: the roaming title and set
        activity.onBackPressed();
        activity.onBackPressed();
        TestServers.idle();
        assertNull(screen(INTERNET_SETTINGS));
        // A network country that differs from the SIM's makes the screen use the roaming title and
        // roaming parameter set.
        sim("no", "se");
        View roaming = open(R.id.internetSettings, INTERNET_SETTINGS);
        assertEquals(activity.getString(R.string.internetSettings_roaming), text(roaming.findViewById(R.id.apn_page_title)));
        assertEquals(strings(R.string.internetSettings_roaming, R.string.apn_name_parameter_roaming, R.string.apn_paramter_roaming,
                R.string.mcc_port_roaming, R.string.mnc_parameter_roaming, R.string.apn_type_parameter_roaming), apnDetails(roaming));
    }

    @Test
    public void customerServiceLinksAndCallsSendTheirIntents() {
        activity = servers.launchLoggedIn(USER, TestServers.PRIVATE_PASSWORD);
        page(4);
        // Each pair holds a view id and the string resource of its target.
        int[][] actions = {
                {R.id.QA, R.string.QALink}, {R.id.website, R.string.websiteurl}, {R.id.facebook, R.string.facebookurl},
                {R.id.phone_number_click_area, R.string.phoneNoDomestic}, {R.id.abroadPhoneNo, R.string.phoneNoAbroad}};
        for (int[] action : actions) {
            activity.findViewById(action[0]).performClick();
            Intent intent = nextIntent();
            String target = activity.getString(action[1]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Targets starting with http are expected as they are and all others as tel: numbers,
            // so one loop checks both the links and the calls.
            assertEquals(Uri.parse(target.startsWith("http") ? target : "tel:" + target), intent.getData());
        }
    }

    @Test
    public void apnCheckerIsScheduledAndItsNotificationOpensInternetSettings() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Launching alone must schedule the checker: exactly one pending job of its class, and it
        // must be periodic.
        servers.launch();
        int scheduled = 0;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(ApnCheckerService.class.getName())) {
                scheduled++;
                assertTrue(job.isPeriodic());
            }
        }
        assertEquals(1, scheduled);

        // the operator's SIM on a network with mobile data switched on
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("24206");
        shadowOf(telephony).setNetworkOperator("24206");
        shadowOf(telephony).setDataEnabled(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setupService creates the service and calls its onCreate, so onStartJob can then be
        // called directly.
        ApnCheckerService checker = Robolectric.setupService(ApnCheckerService.class);
        checker.onStartJob(null);
        assertEquals("connected: nothing to report", 0, shadowOf(notifications).size());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is replaced by a disconnected mobile one, which this time must
        // produce one notification.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        checker.onStartJob(null);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The PendingIntent's saved intent is what a tap on the notification would deliver.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();

        // Launching with that intent closes the earlier activity first, then the new one must open
        // the internet settings and remove the notification.
        activity = servers.launch(opened).get();
        assertNotNull(screen(INTERNET_SETTINGS));
        assertEquals(0, shadowOf(notifications).size());
    }
}
