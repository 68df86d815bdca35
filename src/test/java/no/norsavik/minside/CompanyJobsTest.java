/*
 * Robolectric tests that drive MainActivity against the fake backend held by the TestServers rule,
 * for a company subscriber's queues, colleagues, conferences, call transfer, incoming-call
 * notification and contact picking. Most tests log in through the rule, select a front-page pager
 * page by index, and poll with TestServers.await until server data is on screen. They then check
 * visible texts, started intents, the JSON the server stored, or posted notifications. The static
 * helpers find pager pages, overlay fragments by tag and list rows. They also drain Robolectric's
 * started-activity queues and replay phone call states. Every UI action is followed by
 * TestServers.idle so posted work runs before the assertions.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import no.norsavik.minside.frontpage.colleagues.ColleaguesView;
import no.norsavik.minside.frontpage.conference.ConferenceView;
import no.norsavik.minside.frontpage.queue.QueueView;
import no.norsavik.minside.frontpage.util.CallButtonView;
import no.norsavik.minside.util.InputTextField;

/**
 * Company (MobileBedrift) jobs: queues, queue agents, colleagues, conferences, call transfer, the
 * incoming-call notification and the contacts picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CompanyJobsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own rule; tests
     * reach the fake server through servers.server to inject faults and read stored subscriber
     * data.
     */
    @Rule
    public TestServers servers = new TestServers();

    /** Selects front-page page i and returns its view. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T page(MainActivity activity, int i, Class<T> type) {
        // Matches by class rather than by child index, because the pager's children are only the
        // pages it currently holds.
        ViewPager pager = activity.findViewById(R.id.frontpage_pager);
        pager.setCurrentItem(i);
        // Idling after setCurrentItem lets the pager attach the selected page before its children
        // are scanned.
        TestServers.idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (type.isInstance(pager.getChildAt(c))) {
                return (T) pager.getChildAt(c);
            }
        }
        // Fails the test when no attached child has the requested type.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The overlay screen with this FragmentController tag, or null (also while it is being removed). */
    private static Fragment shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still in the manager while its removal runs counts as gone, so asserting null
        // right after a close click works.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() ? fragment : null;
    }

    private static int screens(MainActivity activity) {
        // In startConferenceNow this is 1 while the start screen is open and 0 once it has closed
        // or been backed out of.
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /** The shown view under root whose text is exactly text. */
    private static View withText(View root, String text) {
        // Depth-first search in child order: the first match wins, hidden views never match, and
        // the text must be equal in full, not merely contained.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a child of a RecyclerView, a ListView or the queue list) under root that shows text. */
    private static View row(View root, String text) {
        // The text doubles as the assertion message, so a missing row names the text that was
        // looked for.
        View v = withText(root, text);
        assertNotNull(text, v);
        // Climbs from the matching text view until its parent is a list container, so clicks land
        // on the row and findViewById searches only that row.
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof ListView
                || ((View) v.getParent()).getId() == R.id.all_queues)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Intent nextStarted(MainActivity activity) {
        // Idles first so the click's posted work has started the activity; getNextStartedActivity
        // removes the intent, so each call consumes one.
        TestServers.idle();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The colour of the availability circle behind a colleague's call button. */
    private static int availability(View row) {
        try {
            // The colour exists only in the private Paint of CallButtonView, so it is read by
            // reflection; a renamed field turns into a test failure through the AssertionError.
            Field paint = CallButtonView.class.getDeclaredField("backgroundPaint");
            paint.setAccessible(true);
            return ((Paint) paint.get(row.findViewById(R.id.call_button))).getColor();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Seeded with TestServers.contacts; the number comes back as 45566778 for conference
     * participants and as 4745566778 in the transfer field.
     */
    private static final String CONTACT_NAME = "Per Hansen";
    private static final String CONTACT_NUMBER = "+47 455 66 778";

    /** The contact picker the app started last (permission prompts are skipped), or null. */
    private static ShadowActivity.IntentForResult contactPicker(MainActivity activity) {
        TestServers.idle();
        ShadowActivity.IntentForResult started;
        // Drains the for-result queue and discards everything that is not ACTION_PICK, such as
        // permission requests; null when the queue empties without a picker.
        while ((started = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** Answers the contact picker the app started with the stand-in's contact. */
    private static void pickContact(MainActivity activity) {
        ShadowActivity.IntentForResult picker = contactPicker(activity);
        assertNotNull(picker);
        // The result points at phone row 1, which the seeded contact is relied on to occupy.
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        TestServers.idle();
    }

    /** Answers the permission prompts the app has shown, as the user would; returns the permissions asked for. */
    private static List<String> answerPermissionPrompts(MainActivity activity, boolean grant) {
        TestServers.idle();
        List<String> asked = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        // Peeks before taking, so a non-permission intent such as the contact picker stays queued
        // for contactPicker to find.
        while ((started = Shadows.shadowOf(activity).peekNextStartedActivityForResult()) != null
                && started.intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            Shadows.shadowOf(activity).getNextStartedActivityForResult();
            String[] names = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Granting on the application shadow before delivering the result makes permission
                // checks agree with the answer when the app handles it.
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            asked.addAll(Arrays.asList(names));
            // The reply carries the permission names and one result per name in the extras,
            // matching the shape of the system permission screen's reply.
            Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            TestServers.idle();
        }
        return asked;
    }

    /** Opens the start-now screen through the conference page's chooser. */
    private static View openStartConference(MainActivity activity, ConferenceView conferences) {
        conferences.findViewById(R.id.add_conference_button).performClick();
        TestServers.idle();
        // Throws a NullPointerException if the chooser screen is not shown, which fails the
        // calling test.
        shown(activity, "FRAGMENT_TAG_PLAN_OR_START_CONFERENCE").getView().findViewById(R.id.start_conference_now_button).performClick();
        TestServers.idle();
        return shown(activity, "FRAGMENT_TAG_START_CONFERENCE").getView();
    }

    /** The phone's call state moves on as Android tells it: the broadcast, then the listeners. */
    private static void callState(String extraState, int state) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast goes first and is idled, then the shadow's setCallState notifies
        // registered listeners; this mirrors the order in which the platform reports a change.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState));
        TestServers.idle();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        TestServers.idle();
    }

    /** An incoming call on a listed operator's SIM is ringing and then answered. */
    private static void answerIncomingCall() {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM operator is set before the call starts so it is in place when the call states
        // arrive; incomingCallNotification contrasts this value with one that gets no
        // notification.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("24206");
        callState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK);
    }

    @Test
    public void queuesLogInAndOut() {
        // Page index 3 of the front page is the queue page.
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        QueueView queues = page(activity, 3, QueueView.class);
        TestServers.await("queues", () -> TestServers.visibleTexts(queues).contains("Kundeservice"));
        // Two queues, each with its logged-in agents and how many of them are active.
        assertEquals(Arrays.asList("Logged in", "Sentralbord", "2 of 3 logged-in agents are active",
                "Kundeservice", "1 of 2 logged-in agents is active"), TestServers.visibleTexts(queues));
        Switch all = queues.findViewById(R.id.login_logout_switch);
        Switch kundeservice = row(queues, "Kundeservice").findViewById(R.id.queue_item_switch);
        // At the start the subscriber is logged in and may toggle the row, but is not active in
        // that queue.
        assertTrue(all.isChecked() && kundeservice.isEnabled() && !kundeservice.isChecked());

        // out of all queues: the server counts the subscriber out, the rows can't be switched
        TestServers.tap(all);
        // Logging out removes the subscriber from both queues' logged-in counts: 2 of 3 becomes 1
        // of 2, and 1 of 2 becomes 1 of 1.
        TestServers.await("logged out", () -> TestServers.visibleTexts(queues).contains("1 of 1 logged-in agents is active"));
        assertEquals(Arrays.asList("Logged out", "Sentralbord", "1 of 2 logged-in agents is active",
                "Kundeservice", "1 of 1 logged-in agents is active"), TestServers.visibleTexts(queues));
        // While logged out, the queue rows are disabled as well as the main switch being off.
        assertFalse(all.isChecked() || kundeservice.isEnabled());

        // back into all queues, then active in one queue
        TestServers.tap(all);
        TestServers.await("logged in", () -> TestServers.visibleTexts(queues).contains("2 of 3 logged-in agents are active"));
        assertTrue(all.isChecked() && kundeservice.isEnabled());
        TestServers.tap(kundeservice);
        // Activating the row raises that queue from 1 of 2 to 2 of 2 active.
        TestServers.await("active in Kundeservice", () -> TestServers.visibleTexts(queues).contains("2 of 2 logged-in agents are active"));
        assertTrue(kundeservice.isChecked());
        // a failed change flips the row back to what the server holds
        servers.server.injectFault("/Queue/RemoveFromQueue", 500, null);
        TestServers.idle();
        TestServers.tap(kundeservice);
        // The wait passes once the switch is back to checked, the state the server still holds.
        TestServers.await("row flipped back", kundeservice::isChecked);
        servers.server.clearFaults();
        // Leaving the queue page and coming back makes the view reload, so the final texts come
        // fresh from the server, not from the failed change.
        page(activity, 2, View.class);
        page(activity, 3, QueueView.class);
        // Waits for the loading indicator to hide, since the old texts stay visible while the
        // reload runs.
        TestServers.await("queues again", () -> !queues.findViewById(R.id.loading_queues).isShown());
        assertEquals(Arrays.asList("Logged in", "Sentralbord", "2 of 3 logged-in agents are active",
                "Kundeservice", "2 of 2 logged-in agents are active"), TestServers.visibleTexts(queues));
    }

    @Test
    public void queueAgents() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        QueueView queues = page(activity, 3, QueueView.class);
        TestServers.await("queues", () -> TestServers.visibleTexts(queues).contains("Sentralbord"));
        // logged-in first, then active, then by name
        row(queues, "Sentralbord").performClick();
        TestServers.idle();
        View agents = shown(activity, "FRAGMENT_TAG_QUEUE_AGENTS").getView();
        TestServers.await("agents", () -> agents.findViewById(R.id.queue_agent_list_card).isShown());
        // The header is the queue name in upper case; agents follow the order given above, ending
        // with the logged-out one.
        assertEquals(Arrays.asList("SENTRALBORD", "Anne Dahl", "Active", "Ole Hansen", "Active", "Bjørn Moe", "Inactive",
                "Camilla Strand", "Logged out"), TestServers.visibleTexts(agents));
        agents.findViewById(R.id.close_queue_agents_button).performClick();
        TestServers.idle();
        assertNull(shown(activity, "FRAGMENT_TAG_QUEUE_AGENTS"));
    }

    @Test
    public void queuesForSubscriberInNoQueue() {
        // A subscriber who belongs to no call queue.
        MainActivity activity = servers.launchLoggedIn("93456789", "passord5");
        QueueView queues = page(activity, 3, QueueView.class);
        TestServers.await("fallback", () -> TestServers.visibleTexts(queues).contains("You are not a member of any call queue."));
        // Both the list area and the status line show their fallback texts.
        assertEquals("You are not an agent in any queue",
                ((TextView) queues.findViewById(R.id.queueLoginStatusText)).getText().toString());
    }

    @Test
    public void colleagues() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // Page index 5 is the colleague list.
        ColleaguesView colleagues = page(activity, 5, ColleaguesView.class);
        RecyclerView list = colleagues.findViewById(R.id.colleague_list);
        TestServers.await("colleagues", () -> TestServers.visibleTexts(list).contains("Ole Hansen"));
        // Colleagues are sorted by name under letter headers, with numbers shown in groups of
        // three, two and three digits.
        assertEquals(Arrays.asList("A", "Anne Dahl", "945 67 890", "B", "Bjørn Moe", "956 78 901", "C", "Camilla Strand",
                "967 89 012", "D", "Dag Eriksen", "978 90 123", "E", "Eva Lund", "989 01 234", "F", "Frode Nilsen", "990 12 345",
                "N", "Nina Lie", "934 56 789", "O", "Ole Hansen", "923 45 678"), TestServers.visibleTexts(list));
        // Four rows show the four availability colours: green, yellow, red and grey.
        assertEquals(activity.getResources().getColor(R.color.green), availability(row(list, "Anne Dahl")));
        assertEquals(activity.getResources().getColor(R.color.yellow), availability(row(list, "Bjørn Moe")));
        assertEquals(activity.getResources().getColor(R.color.red), availability(row(list, "Camilla Strand")));
        assertEquals(activity.getResources().getColor(R.color.grey), availability(row(list, "Dag Eriksen")));

        colleagues.findViewById(R.id.filterbutton).performClick();
        TestServers.idle();
        // The filter menu is a popup window, so it is read from the application's latest popup
        // rather than from the activity's views.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("All colleagues", "Salg", "Kundeservice", "Utvikling"), TestServers.visibleTexts(menu));
        // Choosing a department leaves only that department's two colleagues.
        row(menu, "Salg").performClick();
        TestServers.idle();
        assertEquals(Arrays.asList("C", "Camilla Strand", "967 89 012", "D", "Dag Eriksen", "978 90 123"), TestServers.visibleTexts(list));

        colleagues.findViewById(R.id.searchbutton).performClick();
        ((InputTextField) colleagues.findViewById(R.id.search_field)).setText("AN");
        TestServers.idle();
        assertEquals(Arrays.asList("A", "Anne Dahl", "945 67 890", "C", "Camilla Strand", "967 89 012", "O", "Ole Hansen", "923 45 678"), TestServers.visibleTexts(list));

        row(list, "Anne Dahl").performClick();
        // A row tap dials 945 67 890 as tel:+4794567890: the spaces are dropped and +47 is
        // prepended.
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4794567890", dial.getDataString());
        // The SMS button targets the same normalised form of the colleague's number.
        row(list, "Ole Hansen").findViewById(R.id.send_sms_button).performClick();
        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:+4792345678", sms.getDataString());
    }

    @Test
    public void conferencesDialInAndShare() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // Page index 6 is the conference list.
        ConferenceView conferences = page(activity, 6, ConferenceView.class);
        RecyclerView list = conferences.findViewById(R.id.conference_list);
        TestServers.await("conferences", () -> TestServers.visibleTexts(list).contains("825031"));
        List<String> rows = TestServers.visibleTexts(list);
        // Conferences are grouped under Today and Later; the index checks prove that Today's row
        // comes before the Later header and its row.
        assertTrue(rows.containsAll(Arrays.asList("Today", "23:00", "04711", "Later", "10:00", "825031")));
        assertTrue(rows.indexOf("04711") < rows.indexOf("Later") && rows.indexOf("Later") < rows.indexOf("825031"));

        row(list, "04711").findViewById(R.id.call_button).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial-in number shown as 229 98 877 is dialled as tel:+4722998877.
        assertEquals("tel:+4722998877", dial.getDataString());
        row(list, "825031").findViewById(R.id.share_conference_details).performClick();
        Intent share = nextStarted(activity);
        // Sharing opens a chooser that wraps an ACTION_SEND; the invitation text is the inner
        // intent's EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String invite = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(invite, invite.contains("825031") && invite.contains("kl 10:00") && invite.contains("229 98 877"));
    }

    @Test
    public void conferenceDetails() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        RecyclerView list = page(activity, 6, ConferenceView.class).findViewById(R.id.conference_list);
        TestServers.await("conferences", () -> TestServers.visibleTexts(list).contains("825031"));
        row(list, "825031").performClick();
        TestServers.idle();
        View details = shown(activity, "FRAGMENT_TAG_SHOW_CONFERENCE").getView();
        assertEquals("825031", ((TextView) details.findViewById(R.id.conference_code)).getText().toString());
        assertEquals("229 98 877", ((TextView) details.findViewById(R.id.conference_number_view)).getText().toString());
        String when = ((TextView) details.findViewById(R.id.conference_time)).getText().toString();
        assertTrue(when, when.endsWith(" kl 10:00"));
        // The expected invitation is built from the time the screen shows, so the check does not
        // depend on today's date or the date format.
        String invite = "You are invited to a phone conference.\nTime: " + when + "\nCall 229 98 877 and enter the PIN code 825031.";
        details.findViewById(R.id.share_mail_button).performClick();
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail has no recipient, leaving the choice to the user.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Invitation to a phone conference", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(invite, mail.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.share_sms_button).performClick();
        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS also has no recipient; its text goes in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(invite, sms.getStringExtra("sms_body"));
        details.findViewById(R.id.share_calendar_button).performClick();
        Intent calendar = nextStarted(activity);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        // The calendar event lasts exactly one hour, counted in milliseconds.
        assertEquals(60 * 60 * 1000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(invite, calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        details.findViewById(R.id.share_copy_button).performClick();
        TestServers.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also puts a confirmation message on screen.
        assertTrue(TestServers.screenTexts(activity).contains("Copied to the clipboard"));
        details.findViewById(R.id.call_conference_button).performClick();
        assertEquals("tel:+4722998877", nextStarted(activity).getDataString());
        details.findViewById(R.id.close_conference_button).performClick();
        TestServers.idle();
        // The close button removes the details screen.
        assertNull(shown(activity, "FRAGMENT_TAG_SHOW_CONFERENCE"));
    }

    @Test
    public void planConference() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        ConferenceView conferences = page(activity, 6, ConferenceView.class);
        RecyclerView list = conferences.findViewById(R.id.conference_list);
        TestServers.await("conferences", () -> TestServers.visibleTexts(list).contains("825031"));
        conferences.findViewById(R.id.add_conference_button).performClick();
        TestServers.idle();
        shown(activity, "FRAGMENT_TAG_PLAN_OR_START_CONFERENCE").getView().findViewById(R.id.plan_conference_button).performClick();
        TestServers.idle();
        // Three days ahead keeps the planned time in the future whatever the current time is.
        LocalDate day = LocalDate.now().plusDays(3);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at 0, so a LocalDate month is passed minus one.
        date.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.idle();
        // After the date is confirmed, a time dialog opens whose TimePicker is found by walking
        // its decor view.
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = TestServers.find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(14);
        picker.setMinute(30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.await("details", () -> shown(activity, "FRAGMENT_TAG_SHOW_CONFERENCE") != null);
        JsonArray stored = servers.server.subscriber(TestServers.COMPANY_USER).getAsJsonArray("Conferences");
        // The newest stored conference is the last element of the subscriber's Conferences array.
        JsonObject planned = stored.get(stored.size() - 1).getAsJsonObject();
        // Since LocalDate prints as an ISO date, the stored value must begin with that date
        // followed by T14:30.
        assertTrue(planned.toString(), planned.get("ConferenceDateTime").getAsString().startsWith(day + "T14:30"));
        View details = shown(activity, "FRAGMENT_TAG_SHOW_CONFERENCE").getView();
        assertEquals(planned.get("Pin").getAsString(), ((TextView) details.findViewById(R.id.conference_code)).getText().toString());
        String when = ((TextView) details.findViewById(R.id.conference_time)).getText().toString();
        // The shown time has the day of the month followed by ". " and ends with " kl 14:30".
        assertTrue(when, when.contains(" " + day.getDayOfMonth() + ". ") && when.endsWith(" kl 14:30"));
        // Once the plan is saved, the chooser screen has gone and the details screen is shown.
        assertNull(shown(activity, "FRAGMENT_TAG_PLAN_OR_START_CONFERENCE"));
        // Back closes the details; the list then shows the new PIN, which proves the list
        // reloaded.
        activity.onBackPressed();
        TestServers.idle();
        assertNull(shown(activity, "FRAGMENT_TAG_SHOW_CONFERENCE"));
        TestServers.await("the new conference listed", () -> TestServers.visibleTexts(list).contains(planned.get("Pin").getAsString()));
    }

    @Test
    public void startConferenceNow() {
        // The contact is seeded and READ_CONTACTS granted before launch, so picking a contact
        // raises no prompt.
        TestServers.contacts(CONTACT_NAME, CONTACT_NUMBER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        ConferenceView conferences = page(activity, 6, ConferenceView.class);
        View start = openStartConference(activity, conferences);
        assertEquals(1, screens(activity));
        View startButton = start.findViewById(R.id.start_conference_button);
        // Starting is disabled while there are no participants.
        assertFalse(startButton.isEnabled());
        start.findViewById(R.id.add_participants_button).performClick();
        // typeDone fills the number field and presses the keyboard's done action, which adds the
        // typed number as a participant.
        TestServers.typeDone(start.findViewById(R.id.transfer_call_number_input_field), "41234567");
        start.findViewById(R.id.add_participants_button).performClick();
        start.findViewById(R.id.contacts_button).performClick();
        pickContact(activity);
        List<String> participants = TestServers.visibleTexts(start.findViewById(R.id.participant_list));
        // A typed participant shows as its number; a picked contact shows its name and number.
        assertEquals(Arrays.asList("41234567", CONTACT_NAME, CONTACT_NUMBER), participants);
        assertTrue(startButton.isEnabled());
        startButton.performClick();
        TestServers.await("started", () -> shown(activity, "FRAGMENT_TAG_START_CONFERENCE") == null);
        JsonArray stored = servers.server.subscriber(TestServers.COMPANY_USER).getAsJsonArray("Conferences");
        // The server stores numbers without spaces or +47, so "+47 455 66 778" becomes 45566778.
        assertEquals("[\"41234567\",\"45566778\"]", stored.get(stored.size() - 1).getAsJsonObject().get("Participants").toString());
        assertEquals(0, screens(activity));

        // back (the close button sends a back key) leaves the screen for the front page, once
        openStartConference(activity, conferences).findViewById(R.id.close_start_conference_button).performClick();
        TestServers.idle();
        assertEquals(0, screens(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void transferCall() {
        TestServers.contacts(CONTACT_NAME, CONTACT_NUMBER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        // Launched without logging in, so the controller stays at hand for the pause and resume
        // below.
        ActivityController<MainActivity> controller = servers.launch();
        MainActivity activity = controller.get();
        TestServers.typeLogin(activity, TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        activity.findViewById(R.id.login_button).performClick();
        TestServers.await("login", () -> shown(activity, FragmentController.FRAGMENT_TAG_LOGIN) == null);
        TestServers.idle();
        View topBarButton = activity.findViewById(R.id.transfer_call_button_container);
        // The top-bar transfer button stays hidden until a call on a listed operator is answered.
        assertFalse(topBarButton.isShown());
        answerIncomingCall();
        assertTrue(topBarButton.isShown());

        // the top-bar button; a colleague's number, transferred inside the company: no manual hang-up
        topBarButton.performClick();
        TestServers.idle();
        View screen = shown(activity, "FRAGMENT_TAG_TRANSFER_CALL").getView();
        TestServers.await("colleagues", () -> withText(screen, "Anne Dahl") != null);
        View button = screen.findViewById(R.id.transfer_call_button);
        // Transfer is disabled while the number field is empty.
        assertFalse(button.isEnabled());
        row(screen, "Anne Dahl").performClick();
        TestServers.idle();
        // Tapping a colleague fills the field with the bare national number, without spaces or
        // +47.
        assertEquals("94567890", ((InputTextField) screen.findViewById(R.id.transfer_call_number_input_field)).getText());
        assertTrue(button.isEnabled());
        button.performClick();
        TestServers.await("transferred", () -> TestServers.screenTexts(activity).contains("The call has been transferred."));
        // The button turns off again once the transfer has gone through.
        assertFalse(button.isEnabled());
        activity.onBackPressed();
        TestServers.idle();
        assertNull(shown(activity, "FRAGMENT_TAG_TRANSFER_CALL"));

        // the resume path; the colleague used last is at the top of the list
        controller.pause().resume();
        TestServers.idle();
        View again = shown(activity, "FRAGMENT_TAG_TRANSFER_CALL").getView();
        TestServers.await("colleagues again", () -> withText(again, "Anne Dahl") != null);
        View againButton = again.findViewById(R.id.transfer_call_button);
        InputTextField number = again.findViewById(R.id.transfer_call_number_input_field);
        // A Recently used section now sits above the letter headers and holds the colleague just
        // used.
        assertEquals(Arrays.asList("Recently used", "Anne Dahl", "945 67 890", "A", "Anne Dahl"),
                TestServers.visibleTexts(again.findViewById(R.id.colleague_list)).subList(0, 5));
        number.setText("123");
        // A three-digit number does not enable the button.
        assertFalse(againButton.isEnabled());
        // the server refuses a transfer to the subscriber's own number
        number.setText(TestServers.COMPANY_USER);
        againButton.performClick();
        TestServers.await("refusal", () -> TestServers.screenTexts(activity).contains("Could not transfer the call."));
        // After the refusal the button is enabled again, so the user can retry.
        assertTrue(againButton.isEnabled());
        // a number picked from the contacts, outside the company: hang up by hand
        again.findViewById(R.id.contacts_button).performClick();
        pickContact(activity);
        // A picked contact fills the field as 4745566778: the spaces and + are dropped but the 47
        // stays, unlike the participant form.
        assertEquals("4745566778", number.getText());
        againButton.performClick();
        // Outside the company the transfer waits for the user to hang up, and the message says so.
        TestServers.await("transferred", () -> TestServers.screenTexts(activity).contains("The call is being transferred. Hang up to finish."));
    }

    @Test
    public void incomingCallNotification() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // an answered call on an operator that is not listed
        Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("24201");
        callState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(0, notifications.size());
        // Returning to idle resets the call before the listed-operator call that follows.
        callState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE);

        answerIncomingCall();
        // On a listed operator, answering posts exactly one notification.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Incoming call", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to transfer the call.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        callState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE);
        // Going back to idle removes the notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void noIncomingCallNotificationForPrivateSubscriber() {
        // A private subscriber gets neither the notification nor the top-bar button, even for a
        // call on a listed operator.
        MainActivity activity = servers.launchLoggedIn(TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        answerIncomingCall();
        assertEquals(0, Shadows.shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertFalse(activity.findViewById(R.id.transfer_call_button_container).isShown());
    }

    @Test
    public void contactsPickerAsksForPermission() {
        // No permissions are granted beforehand, so each contact access must go through a prompt.
        TestServers.contacts(CONTACT_NAME, CONTACT_NUMBER);
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // the prompt at login asks for phone state and contacts together
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS), answerPermissionPrompts(activity, false));
        View start = openStartConference(activity, page(activity, 6, ConferenceView.class));
        start.findViewById(R.id.add_participants_button).performClick();
        start.findViewById(R.id.contacts_button).performClick();
        // Pressing the contacts button asks again, for READ_CONTACTS alone.
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), answerPermissionPrompts(activity, false));
        assertTrue(TestServers.screenTexts(activity).contains("The app needs permission to read your contacts."));
        // After a denial the app shows an explanation and starts no picker.
        assertNull(contactPicker(activity));

        start.findViewById(R.id.add_participants_button).performClick();
        start.findViewById(R.id.contacts_button).performClick();
        // This time the prompt is granted, so the picker follows and can be answered.
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), answerPermissionPrompts(activity, true));
        pickContact(activity);
        // Only the picked contact is listed, because nothing was typed in this test.
        assertEquals(Arrays.asList(CONTACT_NAME, CONTACT_NUMBER), TestServers.visibleTexts(start.findViewById(R.id.participant_list)));
    }
}
