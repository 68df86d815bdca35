/*
 * Drives the usage page through Robolectric against the local test servers, then checks both the
 * screen and the subscriber data the server holds. Each test starts with usagePage, which logs in
 * the private subscriber and waits for the page to fill. The click, type and selectPage helpers
 * each run pending main-thread work after acting. TestServers.await polls for asynchronous
 * answers. injectFault and clearFaults make chosen endpoints fail, and synchronized blocks on
 * servers.server cover opening and leaving a screen, the case the test's own comments describe as
 * leaving before the answer comes.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Usage, detailed usage, buying extra data, gifting data and roaming prices, from the usage page
 * of a private subscriber (41234567 in stubs/data/seed.json). After a private login the new-app
 * overlay lies over the front page; the taps go to the page under it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageJobsTest {
    /**
     * Gives every test the server (servers.server) whose faults and seeded subscriber JSON the
     * tests set and read back.
     */
    @Rule
    public TestServers servers = new TestServers();

    @Test
    public void usagePageShowsTheServersUsageAndA401LeadsToLogin() {
        MainActivity activity = usagePage();
        // The month label is only checked to be non-empty, not for a fixed text.
        assertFalse(text(activity, R.id.month_indicator_view).isEmpty());
        assertEquals("Norway and EU/EEA", text(activity, R.id.domestic_selector_title));
        assertEquals("Rest of the world", text(activity, R.id.abroad_selector_title));
        // 6144 + 2048 rolled over + 1024 bought = 9 GB, of which 3172.4 MB used
        assertEquals(Arrays.asList("5,9 GB", "Data", "of 9 GB"), bar(activity, R.id.used_data_indicator));
        // Only the amount (index 0) of these bars is checked; title and quota are left out.
        assertEquals("48", bar(activity, R.id.sms_usage_bar).get(0));
        assertEquals("6", bar(activity, R.id.mms_usage_bar).get(0));
        assertEquals("312", bar(activity, R.id.speech_usage_bar).get(0));
        // The carried-over line continues after "from " with a text not fixed here, so only its
        // start and the final bought line are compared.
        String extra = text(activity, R.id.usage_transfer_text);
        assertTrue(extra, extra.startsWith("6 GB included in your subscription\n2 GB carried over from "));
        assertTrue(extra, extra.endsWith("\n1 GB extra data bought"));

        // the abroad tab shows costs, in whole kroner (UsageModel holds ints): 32.90 kr for calls
        click(activity, R.id.abroad_selector);
        // Abroad data cost 0 kr, so the bar shows "0" with "kr used" in place of a quota.
        assertEquals(Arrays.asList("0", "Data", "kr used"), bar(activity, R.id.used_data_indicator));
        assertEquals("4", bar(activity, R.id.sms_usage_bar).get(0));
        assertEquals("32", bar(activity, R.id.speech_usage_bar).get(0));
        assertEquals("Your usage abroad this month", text(activity, R.id.usage_description));

        // From here every /UsageStatus request answers 401 with this body until clearFaults is
        // called.
        servers.server.injectFault("/UsageStatus", 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
        // Moving to page 2 and back to page 1 is how these tests make the usage page fetch its
        // data again.
        selectPage(activity, 2);
        selectPage(activity, 1);
        // The 401 must end the session and put the login fragment on screen.
        TestServers.await("login screen", () -> shown(activity, FragmentController.FRAGMENT_TAG_LOGIN));

        // the next user has no EU+, so the tabs are plain domestic / abroad
        servers.server.clearFaults();
        TestServers.typeLogin(activity, "46789012", "passord4");
        activity.findViewById(R.id.login_button).performClick();
        TestServers.await("login", () -> !shown(activity, FragmentController.FRAGMENT_TAG_LOGIN));
        TestServers.idle();
        // The unbilled amount changing from "148,50" to "0,00" marks the page as holding the
        // second user's data, so the checks below cannot read stale values.
        TestServers.await("usage of the other user", () -> text(activity, R.id.usage_in_nok_textview).equals("0,00"));
        assertEquals("Norway", text(activity, R.id.domestic_selector_title));
        assertEquals("Abroad", text(activity, R.id.abroad_selector_title));
        assertEquals(Arrays.asList("380 MB", "Data", "of 500 MB"), bar(activity, R.id.used_data_indicator));
    }

    @Test
    public void usageCardOpensTheDetailedUsage() {
        MainActivity activity = usagePage();
        click(activity, R.id.usage_summary_view);
        // The detail screen shows "Loading…" until its data arrives; its rows are only read once
        // that text is gone.
        TestServers.await("detailed usage", () -> !TestServers.screenTexts(activity).contains("Loading…"));
        // Each row's visible texts are name, amount and cost; 312 minutes from the speech bar is 5
        // h 12 min, shown as 05:12:00.
        assertEquals(Arrays.asList("Calls", "05:12:00", "0,00"), row(activity, R.id.usage_domestic_speech));
        // The same 3172.4 MB the data bar counted as used, with a comma decimal.
        assertEquals(Arrays.asList("Data", "3172,4", "0,00"), row(activity, R.id.usage_domestic_data));
        assertEquals(Arrays.asList("SMS", "102", "0,00"), row(activity, R.id.usage_domestic_sms));
        assertEquals(Arrays.asList("Services", "1", "49,00"), row(activity, R.id.usage_domestic_services));
        // The 32,90 kr here is the call cost the abroad tab showed as 32.
        assertEquals(Arrays.asList("Calls", "00:14:00", "32,90"), row(activity, R.id.usage_international_speech));
        assertEquals(Arrays.asList("Data", "212,5", "0,00"), row(activity, R.id.usage_international_data));
        // The 4,50 kr here is the SMS cost the abroad tab showed as 4.
        assertEquals(Arrays.asList("SMS", "9", "4,50"), row(activity, R.id.usage_international_messages_sms));
        assertEquals(Arrays.asList("MMS", "1", "3,50"), row(activity, R.id.usage_international_messages_mms));
        click(activity, R.id.close_detailed_usage_button);
        // The close button must remove the detail fragment, looked up by its tag string.
        assertFalse(shown(activity, "FRAGMENT_TAG_DETAILED_USAGE"));
    }

    @Test
    public void buyingExtraDataTopsUpAndARefusalShowsTheFailure() {
        MainActivity activity = usagePage();
        click(activity, R.id.purchase_more_data_button);
        // The 1 GB price is checked on its button; the 3 GB price only through the confirmation
        // dialog.
        assertEquals("Buy 1 GB for 99 kr", text(activity, R.id.purchase_1gb_data_button));
        buy3Gb(activity, "Do you want to buy 3 GB of extra data for 199 kr?");
        TestServers.await("success", () -> TestServers.screenTexts(activity).contains("3 GB of extra data has been added."));
        // The server's TopUpData goes from 1024 MB to 4096 MB: the 1 GB already bought plus 3 GB.
        assertEquals(4096, usage(TestServers.PRIVATE_USER).get("TopUpData").getAsInt());

        click(activity, R.id.close_purchase_more_data_button);
        selectPage(activity, 2);
        selectPage(activity, 1);
        // The reload shows 4 GB bought, and the data bar's quota becomes 6 + 2 + 4 = 12 GB.
        TestServers.await("larger top-up", () -> text(activity, R.id.usage_transfer_text).endsWith("\n4 GB extra data bought"));
        assertEquals("of 12 GB", bar(activity, R.id.used_data_indicator).get(2));

        // the subscriber may buy 5 GB a month: 4 + 3 is refused with a non-zero status
        click(activity, R.id.purchase_more_data_button);
        buy3Gb(activity, "Do you want to buy 3 GB of extra data for 199 kr?");
        TestServers.await("failure", () -> TestServers.screenTexts(activity).contains("Could not buy 3 GB of extra data. Please try again later."));
        // The refusal leaves TopUpData at 4096, so nothing was added on the server.
        assertEquals(4096, usage(TestServers.PRIVATE_USER).get("TopUpData").getAsInt());
        // After a failure the 3 GB button is enabled again, so the purchase can be retried.
        assertTrue(activity.findViewById(R.id.purchase_3gb_data_button).isEnabled());
    }

    @Test
    public void giftingDataMovesItOnTheServerAndBackLeavesTheScreen() {
        MainActivity activity = usagePage();
        click(activity, R.id.gift_data_button);
        TestServers.await("number step", () -> activity.findViewById(R.id.phonenumber_area).isShown());

        // Three refusals in turn: a number too short, the subscriber's own number typed with
        // spaces, and the other seeded user, whose refusal text is compared as it comes.
        refused(activity, "123", "The phone number is not valid.");
        refused(activity, "412 34 567", "You cannot give data to your own number.");
        refused(activity, "46789012", "Mottakeren kan ikke motta datagaver.");

        type(activity, "45678901");
        click(activity, R.id.select_amount_button);
        TestServers.await("amount step", () -> activity.findViewById(R.id.amount_area).isShown());
        // The 2 GB available is the 2048 MB rolled over.
        assertEquals("2 GB available to give", text(activity, R.id.gift_data_total_indicator));
        // Confirming is disabled while the amount is still zero.
        assertFalse(activity.findViewById(R.id.confirm_gift_button).isEnabled());
        // Three plus, one minus, one plus leave three steps; at 100 MB a step that is 300 MB.
        for (int id : new int[] {R.id.gift_data_plus, R.id.gift_data_plus, R.id.gift_data_plus, R.id.gift_data_minus, R.id.gift_data_plus}) {
            click(activity, id);
        }
        assertEquals("300 MB", text(activity, R.id.gift_data_amount_indicator));
        click(activity, R.id.confirm_gift_button);
        TestServers.await("gift result", () -> text(activity, R.id.gift_result_heading).equals("You gave 300 MB"));
        assertEquals("45678901", text(activity, R.id.gift_result_body));
        // 2048 − 300 = 1748 MB left to the giver; the receiver's GiftsReceived is 300.
        assertEquals(1748, usage(TestServers.PRIVATE_USER).get("RolloverRemaining").getAsInt());
        assertEquals(300, usage("45678901").get("GiftsReceived").getAsInt());

        // "give more", this time to a number picked from the contacts
        click(activity, R.id.retry_button);
        // READ_CONTACTS is granted beforehand, so the phonebook button goes straight to the pick
        // intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Seeds the single contact that the data/1 URI below resolves to.
        TestServers.contacts("Per Olsen", "+47 456 78 901");
        click(activity, R.id.select_gift_recipient_from_phonebook_button);
        // The pick intent the app started is taken from the shadow so its result can be delivered
        // by hand.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1")));
        TestServers.idle();
        // The picked number lands in the field with its formatting, "+47 456 78 901".
        assertEquals("+47 456 78 901", text(activity, R.id.phone_number_input_field));
        click(activity, R.id.select_amount_button);
        TestServers.await("amount step", () -> activity.findViewById(R.id.amount_area).isShown());
        // 1748 MB is shown as "1,7 GB".
        assertEquals("1,7 GB available to give", text(activity, R.id.gift_data_total_indicator));
        click(activity, R.id.gift_data_plus);
        click(activity, R.id.confirm_gift_button);
        TestServers.await("gift result", () -> text(activity, R.id.gift_result_heading).equals("You gave 100 MB"));
        // One plus step gives 100 MB: 1748 − 100 = 1648 for the giver, and 300 + 100 = 400
        // received.
        assertEquals(1648, usage(TestServers.PRIVATE_USER).get("RolloverRemaining").getAsInt());
        assertEquals(400, usage("45678901").get("GiftsReceived").getAsInt());

        // Back on the result step closes the whole gift screen.
        activity.onBackPressed();
        TestServers.idle();
        assertFalse(shown(activity, "FRAGMENT_TAG_GIFT_DATA"));

        // left with the phonebook open, or before the first check is answered: nothing reaches the closed screen
        click(activity, R.id.gift_data_button);
        TestServers.await("number step", () -> activity.findViewById(R.id.phonenumber_area).isShown());
        click(activity, R.id.select_gift_recipient_from_phonebook_button);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Back closes the gift screen while the contact pick is still open; the pick's result is
        // delivered only afterwards.
        activity.onBackPressed();
        TestServers.idle();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1")));
        TestServers.idle();
        // Holding the server object's lock spans opening the gift screen and leaving it at once,
        // before its first check is answered.
        synchronized (servers.server) {
            click(activity, R.id.gift_data_button);
            activity.onBackPressed();
            TestServers.idle();
        }
        // settle lets the held answers arrive; the gift screen must stay closed.
        TestServers.settle();
        assertFalse(shown(activity, "FRAGMENT_TAG_GIFT_DATA"));
        // the next back is the overlay's own ("log in as another user"), not the gift screen's
        activity.onBackPressed();
        TestServers.idle();
        assertTrue(shown(activity, FragmentController.FRAGMENT_TAG_LOGIN));
    }

    @Test
    public void roamingPricesShowTheChosenCountrysPrices() {
        MainActivity activity = usagePage();
        click(activity, R.id.prices_abroad_button);
        // The list is ready once a country name such as "Brasil" is on screen.
        TestServers.await("country list", () -> TestServers.screenTexts(activity).contains("Brasil"));
        List<String> texts = TestServers.screenTexts(activity);
        // Countries are grouped under single-letter headers; the eight texts from header "B" show
        // both headers and alphabetical order.
        int first = texts.indexOf("B");
        assertEquals(Arrays.asList("B", "Brasil", "D", "Danmark", "F", "Finland", "Frankrike", "I"), texts.subList(first, first + 8));

        tapCountry(activity, "Storbritannia");
        TestServers.await("prices", () -> shown(activity, "FRAGMENT_TAG_ROAMING"));
        // idle lets the prices fragment bind its values before they are read.
        TestServers.idle();
        assertEquals("Prices in Storbritannia", text(activity, R.id.clostestLocationsTitle));
        assertTrue(TestServers.screenTexts(activity).containsAll(Arrays.asList("Minutes", "Messages", "Data")));
        assertEquals("0,99", text(activity, R.id.FromNorwayToLocalStartup));
        assertEquals("9,99", text(activity, R.id.CallToNorwayPerMinute));
        assertEquals("4,99", text(activity, R.id.ReceivePerMinute));
        assertEquals("1,49", text(activity, R.id.fromNorwaySendSms));
        assertEquals("2,99", text(activity, R.id.sendSmsFromCountry));
        assertEquals("4,99", text(activity, R.id.dataPerMB));
        // The provider row lists network type and operator name in that order.
        assertEquals(Arrays.asList("4G", "EE"), TestServers.visibleTexts(activity.findViewById(R.id.providerContainer)));

        // Closing the prices returns to the country list without a login prompt.
        click(activity, R.id.close_abroad_prices_button);
        assertFalse(shown(activity, "FRAGMENT_TAG_ROAMING"));
        assertTrue(shown(activity, "FRAGMENT_TAG_COUNTRYLIST"));
        assertFalse(shown(activity, FragmentController.FRAGMENT_TAG_LOGIN));
        View progress = activity.findViewById(R.id.progress_indicator_get_countries);
        // The progress view starts hidden; the next steps check it stays hidden.
        assertFalse(progress.isShown());
        // a letter header fetches nothing and shows no progress; a failed fetch ends its progress
        tapCountry(activity, "B");
        assertFalse(progress.isShown());
        TestServers.settle();
        assertFalse(progress.isShown());
        // roamingprices answers 500 with no body until clearFaults.
        servers.server.injectFault("/iceapi/roamingprices", 500, null);
        tapCountry(activity, "Danmark");
        TestServers.settle();
        assertFalse(progress.isShown());
        // After the failed fetch no prices screen opens and the progress is hidden again.
        assertFalse(shown(activity, "FRAGMENT_TAG_ROAMING"));
        servers.server.clearFaults();

        tapCountry(activity, "Sverige");
        TestServers.await("prices", () -> shown(activity, "FRAGMENT_TAG_ROAMING"));
        TestServers.idle();
        assertEquals("Prices in Sverige", text(activity, R.id.clostestLocationsTitle));
        // Sweden's data price shows as 0,00.
        assertEquals("0,00", text(activity, R.id.dataPerMB));
        // Back from the prices screen returns to the list, as the close button did.
        activity.onBackPressed();
        TestServers.idle();
        assertFalse(shown(activity, "FRAGMENT_TAG_ROAMING"));
        assertTrue(shown(activity, "FRAGMENT_TAG_COUNTRYLIST"));

        // leaving before the prices come: their answer no longer reaches the closed list
        synchronized (servers.server) {
            tapCountry(activity, "Finland");
            activity.onBackPressed();
            TestServers.idle();
        }
        TestServers.settle();
        // Neither the list nor a prices screen is back after the late answer.
        assertFalse(shown(activity, "FRAGMENT_TAG_COUNTRYLIST") || shown(activity, "FRAGMENT_TAG_ROAMING"));
    }

    /** Logs in the private subscriber and waits for the usage page to show the unbilled amount. */
    private MainActivity usagePage() {
        // launchLoggedIn starts the activity already signed in as the private subscriber.
        MainActivity activity = servers.launchLoggedIn(TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        // The unbilled amount "148,50" is the sign that the usage page holds this user's data.
        TestServers.await("usage", () -> text(activity, R.id.usage_in_nok_textview).equals("148,50"));
        return activity;
    }

    private JsonObject usage(String number) {
        // Reads the "Usage" object of the subscriber as the server holds it, so server-side
        // changes can be checked.
        return servers.server.subscriber(number).getAsJsonObject("Usage");
    }

    private static String text(MainActivity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A usage bar's texts: amount, title, quota. */
    private static List<String> bar(MainActivity activity, int id) {
        View bar = activity.findViewById(id);
        // Each usage bar has the same three children, read in the order amount, title, quota.
        return Arrays.asList(((TextView) bar.findViewById(R.id.usage_amount)).getText().toString(),
                ((TextView) bar.findViewById(R.id.usage_title)).getText().toString(),
                ((TextView) bar.findViewById(R.id.usage_total_quota)).getText().toString());
    }

    private static List<String> row(MainActivity activity, int id) {
        // The row's visible texts, in the order visibleTexts yields them.
        return TestServers.visibleTexts(activity.findViewById(id));
    }

    private static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails here with an assertion rather than a null pointer in performClick.
        assertNotNull(view);
        view.performClick();
        // Running pending main-thread work after the click lets its effects show before the next
        // check.
        TestServers.idle();
    }

    private static boolean shown(MainActivity activity, String tag) {
        // A fragment counts as shown while the fragment manager finds it by tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private static void selectPage(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.frontpage_pager)).setCurrentItem(page);
        TestServers.idle();
    }

    private static void type(MainActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.phone_number_input_field)).setText(number);
        TestServers.idle();
    }

    /** Types a number the gift can't go to: the result shows why; "try again" returns to the number. */
    private static void refused(MainActivity activity, String number, String why) {
        type(activity, number);
        click(activity, R.id.select_amount_button);
        // The refusal appears asynchronously, so the test waits for the reason text before reading
        // heading and body.
        TestServers.await("refusal", () -> text(activity, R.id.gift_result_desc).equals(why));
        assertEquals("The gift could not be sent to", text(activity, R.id.gift_result_heading));
        assertEquals(number, text(activity, R.id.gift_result_body));
        click(activity, R.id.retry_button);
        // Try again must bring back the number step.
        assertTrue(activity.findViewById(R.id.phonenumber_area).isShown());
    }

    private static void buy3Gb(MainActivity activity, String question) {
        click(activity, R.id.purchase_3gb_data_button);
        // The latest alert dialog is the confirmation the 3 GB button opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // Pressing the positive button confirms; idle starts the purchase request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.idle();
    }

    /** Taps the row of the country list showing the name, scrolling down until it is laid out. */
    private static void tapCountry(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.countrylist);
        // Starting from the top means rows before the current scroll position are found too.
        list.scrollToPosition(0);
        TestServers.idle();
        // At most 20 half-screen scrolls; rows only exist while laid out, so the children are
        // searched after each scroll.
        for (int i = 0; i < 20; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (TestServers.visibleTexts(row).contains(name)) {
                    // Row coordinates are relative to the list, which is where the touch events
                    // are dispatched.
                    float x = row.getX() + row.getWidth() / 2f;
                    float y = row.getY() + row.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    // A down and an up at the same point, 50 ms apart, make a tap the list's touch
                    // handling sees.
                    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            TestServers.idle();
        }
        // Fails the test when no laid-out row ever showed the name.
        throw new AssertionError("no row " + name);
    }
}
