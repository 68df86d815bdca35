/*
 * Drives MainActivity under Robolectric through the call-settings page and the overlay screens it
 * opens. It checks both what the screens show and what the replacement server stores for the
 * company user. Each test starts with openCallSettings, which logs in and waits for the page to
 * load. Helpers then click views, pick from the latest popup or dialog, and wait with
 * TestServers.await until the server's CallSettings JSON or the screen changes. injectFault makes
 * chosen requests fail so the tests can see how screens recover, and reopenCallSettings recreates
 * the activity to check what gets loaded again.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.minside.util.DateTimeConverter;
import no.norsavik.minside.util.animatedswitch.AnimatedSwitch;

/**
 * Call-settings jobs for the company user, through the call-settings page and the screens
 * it opens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
    @Rule
    public TestServers servers = new TestServers();

    /**
     * The controller is kept so that reopenCallSettings can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Logs in as the company user and opens the call-settings page once its settings, company numbers and planned absences are loaded. */
    private void openCallSettings() {
        controller = servers.launch();
        activity = controller.get();
        TestServers.typeLogin(activity, TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        activity.findViewById(R.id.login_button).performClick();
        // Login counts as done once the login fragment is no longer in the fragment manager.
        TestServers.await("login", () -> activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN) == null);
        showCallSettings();
    }

    /** A new activity and view, as after a rotation: the page loads everything again. */
    private void reopenCallSettings() {
        controller.recreate();
        // After recreate the old activity's views are gone, so the field has to be refreshed
        // before any lookup.
        activity = controller.get();
        showCallSettings();
    }

    private void showCallSettings() {
        TestServers.idle();
        ((ViewPager) activity.findViewById(R.id.frontpage_pager)).setCurrentItem(4);
        // Pager item 4 is ready only when its buttons and switch are enabled and the
        // next-planned-absence text is filled in.
        TestServers.await("call settings", () -> activity.findViewById(R.id.absent_setting_button).isEnabled()
                && activity.findViewById(R.id.main_number_switch).isEnabled()
                && activity.findViewById(R.id.choose_main_number_click_area).isEnabled()
                && !text(R.id.next_planned_absence).isEmpty());
        // A second idle runs any work that was posted while the last condition became true.
        TestServers.idle();
    }

    /**
     * The answer to a number change is handled and the reload of the settings it starts (the
     * company number switch is off meanwhile) is done, so no older answer can redraw the numbers.
     */
    private void awaitNumbersSettled() {
        // Both delete buttons and the company number switch have to be enabled again.
        TestServers.await("answer handled and settings reloaded", () -> activity.findViewById(R.id.delete_transfer_number_button).isEnabled()
                && activity.findViewById(R.id.delete_transfer_number_button_colleague).isEnabled()
                && activity.findViewById(R.id.main_number_switch).isEnabled());
    }

    private JsonObject callSettings() {
        // Read fresh on every call, so awaits on it see each change the server stores.
        return servers.server.subscriber(TestServers.COMPANY_USER).getAsJsonObject("CallSettings");
    }

    private String setting(String key) {
        return callSettings().get(key).getAsString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the popup list shown last. */
    private static void pickFromPopup(int position) {
        // Robolectric keeps the popup shown last. Asserting that it is showing guards against
        // picking from one that was already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = TestServers.find(popup.getContentView(), ListView.class);
        // Positions count from 0 among the rows the ListView has laid out, and the position is
        // also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        TestServers.idle();
    }

    /** The view of the overlay screen with this tag, once it is shown. */
    private View screen(String tag) {
        // Fragment transactions commit later, so the helper waits until the fragment is resumed
        // and has a view before returning it.
        TestServers.await(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        TestServers.idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private boolean closed(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that was removed and one that was never added both count as closed.
        return f == null || !f.isAdded();
    }

    /** The absence the server holds as current (started, not ended), or null. */
    private JsonObject currentAbsence() {
        for (JsonElement e : callSettings().getAsJsonArray("Absences")) {
            // The first absence whose Start is not after now is returned; one planned a week ahead
            // is after now and is skipped.
            if (!OffsetDateTime.parse(e.getAsJsonObject().get("Start").getAsString()).isAfter(OffsetDateTime.now())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The absence's end in this machine's time zone, as the user picked it. */
    private static LocalDateTime end(JsonObject absence) {
        // Converts the server's offset time to this machine's zone so it can be compared with the
        // picked LocalDateTime. For example, 09:00+00:00 read in a +01:00 zone gives 10:00.
        return OffsetDateTime.parse(absence.get("End").getAsString()).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    private static long minutes(JsonObject absence) {
        // Whole minutes between Start and End, with any seconds dropped.
        return Duration.between(OffsetDateTime.parse(absence.get("Start").getAsString()),
                OffsetDateTime.parse(absence.get("End").getAsString())).toMinutes();
    }

    /** Sets the date of the date picker shown last and presses one of its buttons. */
    private static void pickDate(LocalDate date, int button) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // DatePicker months count from 0, so March (monthValue 3) is passed as 2.
        dialog.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(button).performClick();
        TestServers.idle();
    }

    /** Sets the time picker shown last and saves. */
    private static void pickTime(int hour, int minute) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The TimePicker is found by searching the dialog's decor view; the positive button then
        // saves the picked time.
        TimePicker picker = TestServers.find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.idle();
    }

    private boolean shows(String text) {
        // Checks the texts currently on the activity's screen, which is how messages and refusals
        // are detected.
        return TestServers.screenTexts(activity).contains(text);
    }

    @Test
    public void forwardingAndColleagueNumbersAreStored() {
        openCallSettings();
        // The colleague number from the server's seed data, shown in groups of 3, 2 and 3.
        assertEquals("934 56 789", text(R.id.transfer_call_number_colleague));

        TestServers.typeDone(activity.findViewById(R.id.transfer_call_number_input_field), "41234567");
        // An 8-digit number is stored on the server as typed and shown grouped, so 41234567
        // becomes "412 34 567".
        TestServers.await("forwarding number stored", () -> setting("ForwardingNumber").equals("41234567"));
        TestServers.await("forwarding number shown", () -> text(R.id.transfer_call_number).equals("412 34 567"));
        // Waiting here keeps a late reload from this change from overwriting the numbers that are
        // set next.
        awaitNumbersSettled();

        activity.findViewById(R.id.delete_transfer_number_button_colleague).performClick();
        // Deleting clears the number on the server and then shows the input field again so a new
        // one can be typed.
        TestServers.await("colleague number removed", () -> setting("ColleagueNumber").isEmpty());
        TestServers.await("colleague field editable", () -> activity.findViewById(R.id.enter_number_transfer_colleague).isShown());
        TestServers.typeDone(activity.findViewById(R.id.transfer_call_number_input_field_colleague), "45678901");
        TestServers.await("colleague number stored", () -> setting("ColleagueNumber").equals("45678901"));
        awaitNumbersSettled();
        // Storing the colleague number left the forwarding number unchanged.
        assertEquals("41234567", setting("ForwardingNumber"));

        // not 8 digits: refused on the device, the server keeps the old number
        activity.findViewById(R.id.delete_transfer_number_button).performClick();
        TestServers.await("forwarding number removed", () -> setting("ForwardingNumber").isEmpty());
        TestServers.await("forwarding field editable", () -> activity.findViewById(R.id.enter_number_transfer).isShown());
        // Seven digits is one too few.
        TestServers.typeDone(activity.findViewById(R.id.transfer_call_number_input_field), "1234567");
        assertTrue(shows(activity.getString(R.string.phonenumber_at_least_eight_chars)));
        // The earlier delete left "" on the server, and the refused seven-digit number never
        // reached it.
        assertEquals("", setting("ForwardingNumber"));
    }

    @Test
    public void companyNumberDisplayFollowsTheServer() {
        openCallSettings();
        Switch show = (Switch) activity.findViewById(R.id.main_number_switch);
        // In the seed data the display is off and the first company number is chosen.
        assertFalse(show.isChecked());
        assertEquals("223 45 600", text(R.id.choose_main_number_chosen));

        activity.findViewById(R.id.choose_main_number_click_area).performClick();
        pickFromPopup(1);
        assertEquals("223 45 610", text(R.id.choose_main_number_chosen));
        // Turning the display on sends the number picked from popup row 1, stored as digits
        // without spaces.
        TestServers.tap(show);
        TestServers.await("display on", () -> callSettings().get("ShowCompanyNumber").getAsBoolean());
        assertEquals("22345610", setting("CompanyDisplayNumber"));
        assertTrue(show.isChecked());

        // After a recreate both the switch and the chosen number are loaded from the server, not
        // kept from the old view.
        reopenCallSettings();
        Switch shown = (Switch) activity.findViewById(R.id.main_number_switch);
        assertTrue(shown.isChecked());
        assertEquals("223 45 610", text(R.id.choose_main_number_chosen));
        TestServers.tap(shown);
        TestServers.await("display off", () -> !callSettings().get("ShowCompanyNumber").getAsBoolean());
        assertFalse(shown.isChecked());
    }

    @Test
    public void absenceOptionsReachTheServerAndARefusalFlipsBack() {
        openCallSettings();
        Switch reason = (Switch) activity.findViewById(R.id.inform_of_cause_switch);
        Switch end = (Switch) activity.findViewById(R.id.inform_of_expiration_switch);
        Switch queues = (Switch) activity.findViewById(R.id.log_out_of_queues_switch);
        // Seed data: read reason on, read end off.
        assertTrue(reason.isChecked());
        assertFalse(end.isChecked());

        TestServers.tap(reason);
        // Each switch change is stored under its own key: ReadAbsenceReason, ReadAbsenceInterval
        // and LogoutQueues.
        TestServers.await("read reason off", () -> !callSettings().get("ReadAbsenceReason").getAsBoolean());
        TestServers.tap(end);
        TestServers.await("read end on", () -> callSettings().get("ReadAbsenceInterval").getAsBoolean());
        TestServers.tap(queues);
        TestServers.await("log out of queues on", () -> callSettings().get("LogoutQueues").getAsBoolean());

        reopenCallSettings();
        Switch reloaded = (Switch) activity.findViewById(R.id.inform_of_expiration_switch);
        assertFalse(((Switch) activity.findViewById(R.id.inform_of_cause_switch)).isChecked());
        assertTrue(reloaded.isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.log_out_of_queues_switch)).isChecked());

        // The refusal comes back as a 200 whose body carries a Response text, so it is recognised
        // from the body and not from the status.
        servers.server.injectFault("/Absence/SetReadInterval", 200, "{\"Response\":\"Ikke tillatt\"}");
        TestServers.tap(reloaded);
        // The refused change puts the switch back on and enables it again.
        TestServers.await("refused switch flips back", () -> reloaded.isChecked() && reloaded.isEnabled());
        assertTrue(callSettings().get("ReadAbsenceInterval").getAsBoolean());
    }

    @Test
    public void setAbsentNowShowsInTopBarAndOnServer() {
        openCallSettings();
        activity.findViewById(R.id.absent_setting_button).performClick();
        // The tag strings are written out here and must match the ones the app uses for these
        // fragments.
        View screen = screen("FRAGMENT_TAG_SET_ABSENCE");
        assertEquals(activity.getString(R.string.set_as_absent), ((TextView) screen.findViewById(R.id.absent_heading)).getText().toString());

        // The end is tomorrow at 10:00.
        LocalDateTime end = LocalDate.now().plusDays(1).atTime(10, 0);
        screen.findViewById(R.id.absence_end).performClick();
        pickDate(end.toLocalDate(), DialogInterface.BUTTON_POSITIVE);
        pickTime(10, 0);
        screen.findViewById(R.id.absence_reasons).performClick();
        pickFromPopup(1);
        // In this seed data, reason row 1 is stored as ReasonId "2" and action row 0 as ActionId
        // "1".
        screen.findViewById(R.id.absence_actions).performClick();
        pickFromPopup(0);
        screen.findViewById(R.id.activate_absence_setting_btn).performClick();
        // Waits until the server has an absence that has already started.
        TestServers.await("absence on the server", () -> currentAbsence() != null);
        JsonObject absence = currentAbsence();
        assertEquals("2", absence.get("ReasonId").getAsString());
        assertEquals("1", absence.get("ActionId").getAsString());
        // the window is moved to the moment it is sent, seconds after the screen opened
        assertEquals(end, end(absence).truncatedTo(ChronoUnit.MINUTES));
        // Truncating to minutes drops the seconds the move added, so the end matches the picked
        // 10:00.
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_SET_ABSENCE"));
        // "Lunsj" is the reason name for ReasonId 2 in the seed data.
        TestServers.await("top bar", () -> text(R.id.absence_title).startsWith("Lunsj until "));
        assertEquals("Viderekoble til kollega", text(R.id.msisdn_textview));
        // Checked means absent, so setting an absence turns the top bar switch on.
        assertTrue(((AnimatedSwitch) activity.findViewById(R.id.topbar_quick_switch)).isChecked());

        // a recreated view shows the absence without sending it again
        String id = currentAbsence().get("Id").getAsString();
        // The same Id after the recreate shows that no second absence was posted.
        reopenCallSettings();
        TestServers.await("top bar after recreate", () -> text(R.id.absence_title).startsWith("Lunsj until "));
        assertTrue(((AnimatedSwitch) activity.findViewById(R.id.topbar_quick_switch)).isChecked());
        assertEquals(id, currentAbsence().get("Id").getAsString());
    }

    @Test
    public void setAvailableChangesProfileAndRefusesAProfileWithoutItsNumber() {
        openCallSettings();
        activity.findViewById(R.id.availible_settings_button).performClick();
        View screen = screen("FRAGMENT_TAG_SET_AVAILABLE");
        Switch forwarding = (Switch) screen.findViewById(R.id.forwardin_switch);
        // Forwarding starts off in the seed data and is turned on before a time is chosen.
        assertFalse(forwarding.isChecked());
        TestServers.tap(forwarding);
        ViewGroup times = (ViewGroup) screen.findViewById(R.id.timeChooser);
        // The third time option is stored as NoReplyTime "30".
        times.getChildAt(2).performClick();
        screen.findViewById(R.id.forward_method_chooser).performClick();
        pickFromPopup(1);
        assertEquals("Ved ikke svar: kollega", ((TextView) screen.findViewById(R.id.spinner_text)).getText().toString());
        screen.findViewById(R.id.activate_availablilty_setting_btn).performClick();
        // With forwarding on and method row 1, the server stores profile 8.
        TestServers.await("profile on the server", () -> setting("SelectedProfile").equals("8"));
        assertEquals("30", setting("NoReplyTime"));
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_SET_AVAILABLE"));
        // The top bar shows the chosen method's text under the "available" title.
        TestServers.await("top bar", () -> text(R.id.msisdn_textview).equals("Ved ikke svar: kollega"));
        assertEquals(activity.getString(R.string.available), text(R.id.absence_title));

        // "forward all calls to a number" needs a forwarding number, and the user has none
        activity.findViewById(R.id.availible_settings_button).performClick();
        screen = screen("FRAGMENT_TAG_SET_AVAILABLE");
        ((ViewGroup) screen.findViewById(R.id.timeChooser)).getChildAt(0).performClick();
        // Time option 0 together with method row 0 needs a forwarding number.
        screen.findViewById(R.id.forward_method_chooser).performClick();
        pickFromPopup(0);
        assertEquals("Viderekoble alle anrop til nummer", ((TextView) screen.findViewById(R.id.spinner_text)).getText().toString());
        screen.findViewById(R.id.activate_availablilty_setting_btn).performClick();
        TestServers.await("refusal", () -> shows(activity.getString(R.string.could_not_set_available)));
        // After the refusal the server still holds profile 8 from before.
        assertEquals("8", setting("SelectedProfile"));
    }

    @Test
    public void planAbsenceLaterShowsAsNextPlanned() {
        openCallSettings();
        // The seed data holds one planned absence, a week from today at 08:00, shown in
        // plannedText's format.
        assertEquals(plannedText(LocalDate.now().plusDays(7).atTime(8, 0)), text(R.id.next_planned_absence));
        activity.findViewById(R.id.show_all_planned_absences_view).performClick();
        screen("FRAGMENT_TAG_SHOW_PLANNED_ABSENCE").findViewById(R.id.add_absence_button).performClick();
        View screen = screen("FRAGMENT_TAG_SET_ABSENCE");
        assertEquals(activity.getString(R.string.plan_absence), ((TextView) screen.findViewById(R.id.absent_heading)).getText().toString());

        // a start at 23:30 and an end on the next day: the day picked for the end is the day saved
        LocalDateTime start = LocalDate.now().plusDays(2).atTime(23, 30);
        // The end is the following day at 08:00.
        LocalDateTime end = start.toLocalDate().plusDays(1).atTime(8, 0);
        screen.findViewById(R.id.absence_start).performClick();
        pickDate(start.toLocalDate(), DialogInterface.BUTTON_POSITIVE);
        pickTime(23, 30);
        screen.findViewById(R.id.absence_end).performClick();
        pickDate(end.toLocalDate(), DialogInterface.BUTTON_POSITIVE);
        pickTime(8, 0);
        // "No" on the end date picker leaves the end as it was
        screen.findViewById(R.id.absence_end).performClick();
        // Picking the start's date and pressing the negative button must leave the end at the
        // following day.
        pickDate(start.toLocalDate(), DialogInterface.BUTTON_NEGATIVE);
        screen.findViewById(R.id.activate_absence_setting_btn).performClick();
        // The seeded absence plus the new one; the new one is at index 1.
        TestServers.await("planned on the server", () -> callSettings().getAsJsonArray("Absences").size() == 2);
        assertEquals(end, end(callSettings().getAsJsonArray("Absences").get(1).getAsJsonObject()));
        // The message uses the lowercased form of the start text.
        TestServers.await("message", () -> shows(activity.getString(R.string.planned_absence_set, plannedText(start).toLowerCase())));
        // Both absences lie in the future, so none counts as current.
        assertNull(currentAbsence());
        TestServers.idle();
        activity.findViewById(R.id.close_show_planned_absence_fragment).performClick();
        // Once the list screen is closed, the new absence two days ahead comes before the seeded
        // one a week ahead.
        TestServers.await("next planned absence", () -> text(R.id.next_planned_absence).equals(plannedText(start)));
    }

    private static String plannedText(LocalDateTime time) {
        // java.time fields are copied one by one into a Joda LocalDateTime and printed with day
        // and month names in the JVM's default locale.
        return DateTimeFormat.forPattern("EEE dd. MMM HH:mm").print(new org.joda.time.LocalDateTime(
                time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute()));
    }

    @Test
    public void plannedAbsencesListAndRemove() {
        openCallSettings();
        activity.findViewById(R.id.show_all_planned_absences_view).performClick();
        View screen = screen("FRAGMENT_TAG_SHOW_PLANNED_ABSENCE");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.planned_absences);
        // The list shows only the one seeded planned absence.
        TestServers.await("list", () -> list.getChildCount() == 1);
        // the settings the app stored, absence and reasons included, can be parcelled
        AbsenceSettingsModel stored = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create()
                .fromJson(activity.getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE).getString("SETTINGS", ""), AbsenceSettingsModel.class);
        // The stored JSON is read with the same Joda adapter, written to a Parcel and read back.
        // setDataPosition(0) rewinds the Parcel, because otherwise the read would start after the
        // written data.
        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AbsenceSettingsModel copy = AbsenceSettingsModel.CREATOR.createFromParcel(parcel);
        // Both counts are compared at once: one absence, and as many reasons as were stored.
        assertEquals(Arrays.asList(1, stored.getAbsenceReasons().size()), Arrays.asList(copy.getAbsences().size(), copy.getAbsenceReasons().size()));
        View row = list.getChildAt(0);
        assertEquals("Mobilsvar", ((TextView) row.findViewById(R.id.absence_reason)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.absence_time)).getText().toString()
                .startsWith(plannedText(LocalDate.now().plusDays(7).atTime(8, 0)) + " - "));

        // Removing a row deletes the absence on the server and shows a message naming it.
        row.findViewById(R.id.absence_remove).performClick();
        TestServers.await("removed on the server", () -> callSettings().getAsJsonArray("Absences").size() == 0);
        TestServers.await("message", () -> shows(activity.getString(R.string.removed_from_planned_absence, "Ferie")));
        TestServers.idle();
        // Once the list is empty the empty-state picture takes its place.
        assertEquals(0, list.getAdapter().getItemCount());
        View empty = screen.findViewById(R.id.empty_fallback_background);
        assertTrue(empty.isShown());

        // planned again from the empty list: the reloaded list no longer shows the empty picture
        screen.findViewById(R.id.add_absence_button).performClick();
        // The plan screen opens on top of the list screen, and the list reloads when it closes.
        View plan = screen("FRAGMENT_TAG_SET_ABSENCE");
        plan.findViewById(R.id.absence_start).performClick();
        pickDate(LocalDate.now().plusDays(2), DialogInterface.BUTTON_POSITIVE);
        pickTime(9, 0);
        plan.findViewById(R.id.activate_absence_setting_btn).performClick();
        TestServers.await("list reloaded", () -> list.getChildCount() == 1);
        // The picture that was shown while the list was empty is hidden once the list has a row
        // again.
        assertFalse(empty.isShown());
        list.getChildAt(0).findViewById(R.id.absence_remove).performClick();
        TestServers.await("removed again", () -> callSettings().getAsJsonArray("Absences").size() == 0 && empty.isShown());
        screen.findViewById(R.id.close_show_planned_absence_fragment).performClick();
        // With no planned absence left, the page shows the no_planned_absences text.
        TestServers.await("no planned absence", () -> text(R.id.next_planned_absence).equals(activity.getString(R.string.no_planned_absences)));
    }

    @Test
    public void quickChoicesAreStoredShownAndUsedByTheSwitch() {
        openCallSettings();
        activity.findViewById(R.id.quick_choice_absent).performClick();
        View screen = screen("FRAGMENT_TAG_SET_ABSENCE");
        // Quick choices open the same screen as a normal absence, under the standard_absence
        // heading.
        assertEquals(activity.getString(R.string.standard_absence), ((TextView) screen.findViewById(R.id.absent_heading)).getText().toString());
        screen.findViewById(R.id.absence_reasons).performClick();
        pickFromPopup(1);
        screen.findViewById(R.id.absence_actions).performClick();
        pickFromPopup(3);
        screen.findViewById(R.id.absence_end).performClick();
        // Here the end field opens a time picker only. The picked 2:30 is a length, which later
        // becomes a 150-minute absence.
        pickTime(2, 30);
        screen.findViewById(R.id.activate_absence_setting_btn).performClick();
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_SET_ABSENCE"));
        // The quick choice is shown as the reason, the length and "hours", then the action on a
        // new line.
        assertEquals("Lunsj 02:30 hours\nSentralbord", text(R.id.quick_absent_setting));

        activity.findViewById(R.id.quick_choice_available).performClick();
        screen = screen("FRAGMENT_TAG_SET_AVAILABLE");
        assertEquals(activity.getString(R.string.standard_available), ((TextView) screen.findViewById(R.id.available_heading)).getText().toString());
        ((ViewGroup) screen.findViewById(R.id.timeChooser)).getChildAt(3).performClick();
        screen.findViewById(R.id.forward_method_chooser).performClick();
        // Time option 3 gives 35 seconds, and method row 2 gives "Ved ikke svar: sentralbord".
        pickFromPopup(2);
        screen.findViewById(R.id.activate_availablilty_setting_btn).performClick();
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_SET_AVAILABLE"));
        assertEquals("Forward when not answered within 35 seconds.\nVed ikke svar: sentralbord", text(R.id.quick_available_setting));

        // stored on the device only
        String stored = activity.getSharedPreferences("QUICK_SETTINGS", 0).getString("CURRENT_AVAILABLE_QUICK_SETTING", "");
        // The quick choice is stored as JSON in shared preferences, with method row 2 as actionId
        // "9".
        assertTrue(stored, stored.contains("\"actionId\":\"9\"") && stored.contains("\"noReplyTime\":\"35\""));
        // Profile 6 and no current absence show that saving quick choices sent nothing to the
        // server.
        assertEquals("6", setting("SelectedProfile"));
        assertNull(currentAbsence());

        AnimatedSwitch quickSwitch = (AnimatedSwitch) activity.findViewById(R.id.topbar_quick_switch);
        // With the switch off, a click sets the stored quick absence: ReasonId 2, ActionId 4 and
        // 150 minutes.
        quickSwitch.performClick();
        TestServers.await("quick absence on the server", () -> currentAbsence() != null);
        assertEquals("2", currentAbsence().get("ReasonId").getAsString());
        assertEquals("4", currentAbsence().get("ActionId").getAsString());
        // A delta of 1 allows for the length being cut to whole minutes.
        assertEquals(150, minutes(currentAbsence()), 1);
        TestServers.await("switch usable", quickSwitch::isEnabled);
        // Clicking again sets the stored quick availability (profile 9, 35 seconds) and ends the
        // absence.
        quickSwitch.performClick();
        TestServers.await("quick availability on the server", () -> setting("SelectedProfile").equals("9"));
        assertEquals("35", setting("NoReplyTime"));
        TestServers.await("absence ended on the server", () -> currentAbsence() == null);
    }

    @Test
    public void topBarSwitchSetsQuickAbsenceAndQuickAvailability() {
        openCallSettings();
        AnimatedSwitch quickSwitch = (AnimatedSwitch) activity.findViewById(R.id.topbar_quick_switch);
        // The switch is disabled until the page has loaded, so the test waits before clicking.
        TestServers.await("switch usable", quickSwitch::isEnabled);
        assertFalse(quickSwitch.isChecked());
        assertEquals("No call forwarding", text(R.id.msisdn_textview));

        // With no quick choices stored, the switch sets ReasonId 1, ActionId 2 and 60 minutes.
        quickSwitch.performClick();
        TestServers.await("absent on the server", () -> currentAbsence() != null);
        assertEquals("1", currentAbsence().get("ReasonId").getAsString());
        assertEquals("2", currentAbsence().get("ActionId").getAsString());
        assertEquals(60, minutes(currentAbsence()), 1);
        TestServers.await("top bar absent", () -> text(R.id.absence_title).startsWith("Møte until ") && quickSwitch.isEnabled());
        assertEquals("Mobilsvar", text(R.id.msisdn_textview));
        assertTrue(quickSwitch.isChecked());

        quickSwitch.performClick();
        // Going back to available sets profile 10 and ends the absence.
        TestServers.await("available on the server", () -> setting("SelectedProfile").equals("10") && currentAbsence() == null);
        TestServers.await("top bar available", () -> text(R.id.msisdn_textview).equals("Ved ikke svar: mobilsvar"));
        assertEquals(activity.getString(R.string.available), text(R.id.absence_title));
        assertFalse(quickSwitch.isChecked());

        // a failed change to available leaves the switch usable
        TestServers.await("switch usable", quickSwitch::isEnabled);
        quickSwitch.performClick();
        TestServers.await("absent again", () -> currentAbsence() != null && quickSwitch.isEnabled());
        // A 500 with no body makes the change to available fail.
        servers.server.injectFault("/Absence/SetAvailableProfileConfiguration", 500, null);
        quickSwitch.performClick();
        // Checked right after the click with no idling: the switch is disabled while the request
        // is on its way.
        assertFalse(quickSwitch.isEnabled());
        // The switch is enabled again after the failure.
        TestServers.await("switch usable after the failure", quickSwitch::isEnabled);
    }

    @Test
    public void helpOpensFromBothScreensAndCloses() {
        openCallSettings();
        activity.findViewById(R.id.absent_setting_button).performClick();
        View absence = screen("FRAGMENT_TAG_SET_ABSENCE");
        absence.findViewById(R.id.open_about_availabilty_absence_btn).performClick();
        // Closing the help screen brings back the set-absence screen, which the next close then
        // removes.
        screen("FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO").findViewById(R.id.close_available_absence_info_fragment).performClick();
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO"));
        absence.findViewById(R.id.close_set_absent_fragment).performClick();
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_SET_ABSENCE"));

        activity.findViewById(R.id.availible_settings_button).performClick();
        screen("FRAGMENT_TAG_SET_AVAILABLE").findViewById(R.id.open_about_availabilty_absence_btn).performClick();
        screen("FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO").findViewById(R.id.close_available_absence_info_fragment).performClick();
        TestServers.idle();
        assertTrue(closed("FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO"));
        // Closing help leaves the set-available screen that opened it still open.
        assertFalse(closed("FRAGMENT_TAG_SET_AVAILABLE"));
    }

    /**
     * Gives Name:Number strings so contents and order can be compared as one list; a number
     * without a name gives ":98765432".
     */
    private static List<String> vipNumbers(JsonObject callSettings) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : callSettings.getAsJsonArray("VipNumbers")) {
            out.add(e.getAsJsonObject().get("Name").getAsString() + ":" + e.getAsJsonObject().get("Number").getAsString());
        }
        return out;
    }

    @Test
    public void vipNumbersAddTypedAndFromContactsAndRemove() {
        openCallSettings();
        activity.findViewById(R.id.vip_number_button).performClick();
        View screen = screen("FRAGMENT_TAG_VIP_NUMBERS");
        // Waiting for "Skolen" shows the list has loaded; the numbers are shown with +47 and
        // grouping.
        TestServers.await("list", () -> TestServers.visibleTexts(screen).contains("Skolen"));
        assertTrue(TestServers.visibleTexts(screen).containsAll(Arrays.asList("Kari Nordmann", "+47 412 34 567", "+47 911 22 334")));

        screen.findViewById(R.id.add_vip_number_button).performClick();
        TestServers.typeDone(screen.findViewById(R.id.transfer_call_number_input_field), "98765432");
        TestServers.await("typed number on the server", () -> vipNumbers(callSettings()).contains(":98765432"));

        // The permission is granted before the contacts button is pressed, and the contact is
        // added for the pick result to point to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestServers.contacts("Ola Hansen", "+47 934 56 789");
        screen.findViewById(R.id.add_vip_number_button).performClick();
        screen.findViewById(R.id.contacts_button).performClick();
        TestServers.idle();
        // The contacts button starts an ACTION_PICK activity for a result, which the test answers
        // with a contact lookup URI.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri contact = Uri.parse("content://com.android.contacts/contacts/lookup/ola/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The contact's "+47 934 56 789" is stored as 93456789.
        TestServers.await("contact on the server", () -> vipNumbers(callSettings()).contains("Ola Hansen:93456789"));
        TestServers.await("contact shown", () -> TestServers.visibleTexts(screen).contains("Ola Hansen"));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.vip_list);
        // Scans the rows that are laid out and presses delete on the one showing "Skolen".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestServers.visibleTexts(list.getChildAt(i)).contains("Skolen")) {
                list.getChildAt(i).findViewById(R.id.delete_participant_button).performClick();
            }
        }
        TestServers.await("removed on the server", () -> !vipNumbers(callSettings()).contains("Skolen:91122334"));
        TestServers.idle();
        assertFalse(TestServers.visibleTexts(screen).contains("Skolen"));
        // The remaining numbers keep their order on the server.
        assertEquals(Arrays.asList("Kari Nordmann:41234567", ":98765432", "Ola Hansen:93456789"), vipNumbers(callSettings()));

        // a failed add or remove: the list shows again what the server holds
        servers.server.injectFault("/absence/addvipnumber", 500, null);
        // With the add answered by a 500, the typed number must not stay in the list.
        screen.findViewById(R.id.add_vip_number_button).performClick();
        TestServers.typeDone(screen.findViewById(R.id.transfer_call_number_input_field), "94445555");
        // settle is used because no visible change marks when the failed request is done.
        TestServers.settle();
        assertFalse(TestServers.visibleTexts(screen).contains("944 45 555"));
        // The remove is answered by a 500 as well, so the row pressed below must come back.
        servers.server.injectFault("/absence/removevipnumber", 500, null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestServers.visibleTexts(list.getChildAt(i)).contains("Kari Nordmann")) {
                list.getChildAt(i).findViewById(R.id.delete_participant_button).performClick();
            }
        }
        TestServers.settle();
        // The failed remove leaves "Kari Nordmann" in the list, matching what the server holds.
        assertTrue(TestServers.visibleTexts(screen).contains("Kari Nordmann"));
    }
}
