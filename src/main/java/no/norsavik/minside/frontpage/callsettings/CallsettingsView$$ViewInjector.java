/*
 * Binds the widgets of a CallsettingsView to their layout ids and clears them again. inject looks
 * up each id in source through the ButterKnife finder, casts the result to the field's widget type
 * and stores it on the target; reset sets the same fields back to null. inject must run after the
 * view's layout exists and before any field is read, and reset undoes it. The two lists of fields
 * therefore need to stay in step whenever one is added or removed.
 */
package no.norsavik.minside.frontpage.callsettings;

import android.support.v7.widget.CardView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import no.norsavik.minside.R;
import no.norsavik.minside.util.InputTextField;

public class CallsettingsView$$ViewInjector {
  /**
   * findRequiredView throws if an id is absent from source, and the quoted text names the field in
   * its message. A view that is present but of the wrong type fails the cast instead with a
   * ClassCastException, so layout and field types must agree.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.callsettings.CallsettingsView target, Object source) {
    // Main number card rows: the show-number switch with its label, the click area and texts for
    // choosing a company number, an anchor, and a progress view.
    target.showNumberSwitch = (Switch) finder.findRequiredView(source, R.id.main_number_switch, "field 'showNumberSwitch'");
    target.mainNumberSwitchText = (TextView) finder.findRequiredView(source, R.id.main_number_switch_text, "field 'mainNumberSwitchText'");
    target.selectCompanyNumberClickArea = (FrameLayout) finder.findRequiredView(source, R.id.choose_main_number_click_area, "field 'selectCompanyNumberClickArea'");
    target.selectedCompanyNumber = (TextView) finder.findRequiredView(source, R.id.choose_main_number_chosen, "field 'selectedCompanyNumber'");
    target.chooseMainNumberText = (TextView) finder.findRequiredView(source, R.id.choose_main_number_text, "field 'chooseMainNumberText'");
    // Stored as a plain View with no cast, so any widget type at this id is accepted.
    target.main_number_anchor = finder.findRequiredView(source, R.id.main_number_anchor, "field 'main_number_anchor'");
    target.showCompanyProgress = (ProgressView) finder.findRequiredView(source, R.id.display_company_progress, "field 'showCompanyProgress'");
    // Three switch groups follow, each with a heading and a sub-heading: inform of cause, inform
    // of expiration and log out of queues. The last group also binds its whole row layout.
    target.informOfCauseSwitch = (Switch) finder.findRequiredView(source, R.id.inform_of_cause_switch, "field 'informOfCauseSwitch'");
    target.informOfCauseHeading = (TextView) finder.findRequiredView(source, R.id.inform_of_cause_heading, "field 'informOfCauseHeading'");
    target.informOfCauseSubheading = (TextView) finder.findRequiredView(source, R.id.inform_of_cause_sub_heading, "field 'informOfCauseSubheading'");
    target.informOfExpirationSwitch = (Switch) finder.findRequiredView(source, R.id.inform_of_expiration_switch, "field 'informOfExpirationSwitch'");
    target.informOfExpirationHeading = (TextView) finder.findRequiredView(source, R.id.inform_of_expiration_heading, "field 'informOfExpirationHeading'");
    target.informOfExpirationSubeading = (TextView) finder.findRequiredView(source, R.id.inform_of_expiration_sub_heading, "field 'informOfExpirationSubeading'");
    target.logOutOfQueuesSwitch = (Switch) finder.findRequiredView(source, R.id.log_out_of_queues_switch, "field 'logOutOfQueuesSwitch'");
    target.logOutOfQueuesHeading = (TextView) finder.findRequiredView(source, R.id.log_out_of_queues_heading, "field 'logOutOfQueuesHeading'");
    target.logOutOfQueuesSubeading = (TextView) finder.findRequiredView(source, R.id.log_out_of_queues_sub_heading, "field 'logOutOfQueuesSubeading'");
    target.logOutOfQueues = (RelativeLayout) finder.findRequiredView(source, R.id.log_out_of_queues, "field 'logOutOfQueues'");
    // Progress view for the absence settings; the next one belongs to the transfer section.
    target.absenceSettingsProgressView = (ProgressView) finder.findRequiredView(source, R.id.absence_settings_progress, "field 'absenceSettingsProgressView'");
    target.transferCallProgress = (ProgressView) finder.findRequiredView(source, R.id.transfer_call_progress, "field 'transferCallProgress'");
    // Transfer to a number: the entry layout, the details layout, the input field, a contacts
    // button, a delete button and the text showing the stored number.
    target.enterNumberView = (RelativeLayout) finder.findRequiredView(source, R.id.enter_number_transfer, "field 'enterNumberView'");
    target.transferNumberDetails = (RelativeLayout) finder.findRequiredView(source, R.id.transfer_number_details, "field 'transferNumberDetails'");
    // InputTextField comes from the app's own util package, so the view at this id must be exactly
    // that class or a subclass of it.
    target.transferCallInputText = (InputTextField) finder.findRequiredView(source, R.id.transfer_call_number_input_field, "field 'transferCallInputText'");
    target.transferCallSelectNumberButton = (ImageView) finder.findRequiredView(source, R.id.contacts_button, "field 'transferCallSelectNumberButton'");
    target.removeTransferCallButton = (ImageView) finder.findRequiredView(source, R.id.delete_transfer_number_button, "field 'removeTransferCallButton'");
    target.transferCallNumber = (TextView) finder.findRequiredView(source, R.id.transfer_call_number, "field 'transferCallNumber'");
    // Mirrors the six transfer bindings above, field for field, against the ids ending in
    // colleague.
    target.enterNumberViewColleague = (RelativeLayout) finder.findRequiredView(source, R.id.enter_number_transfer_colleague, "field 'enterNumberViewColleague'");
    target.transferNumberDetailsColleague = (RelativeLayout) finder.findRequiredView(source, R.id.transfer_number_details_colleague, "field 'transferNumberDetailsColleague'");
    target.transferCallInputTextColleague = (InputTextField) finder.findRequiredView(source, R.id.transfer_call_number_input_field_colleague, "field 'transferCallInputTextColleague'");
    target.transferCallSelectNumberButtonColleague = (ImageView) finder.findRequiredView(source, R.id.contacts_button_colleague, "field 'transferCallSelectNumberButtonColleague'");
    target.removeTransferCallButtonColleague = (ImageView) finder.findRequiredView(source, R.id.delete_transfer_number_button_colleague, "field 'removeTransferCallButtonColleague'");
    target.transferCallNumberColleague = (TextView) finder.findRequiredView(source, R.id.transfer_call_number_colleague, "field 'transferCallNumberColleague'");
    // Availability: the quick setting text, the settings button, and the progress view bound to
    // the profile activation id.
    target.quickAvailableSetting = (TextView) finder.findRequiredView(source, R.id.quick_available_setting, "field 'quickAvailableSetting'");
    target.availableSettingsButton = (TextView) finder.findRequiredView(source, R.id.availible_settings_button, "field 'availableSettingsButton'");
    target.availableProgress = (ProgressView) finder.findRequiredView(source, R.id.activate_profile_progress, "field 'availableProgress'");
    // The VIP number button sits between the availability and absence bindings; the order here has
    // no effect, since each lookup is independent of the others.
    target.editVipNumbersButton = (TextView) finder.findRequiredView(source, R.id.vip_number_button, "field 'editVipNumbersButton'");
    // Absence content: its progress view, the next planned absence text, the button for setting an
    // absence, the show-all text with its container, and the quick absent text.
    target.absentProgress = (ProgressView) finder.findRequiredView(source, R.id.activate_profile_progress_absent, "field 'absentProgress'");
    target.nextPlannedAbsence = (TextView) finder.findRequiredView(source, R.id.next_planned_absence, "field 'nextPlannedAbsence'");
    target.setAbsenceBtn = (TextView) finder.findRequiredView(source, R.id.absent_setting_button, "field 'setAbsenceBtn'");
    target.showAllAbsences = (TextView) finder.findRequiredView(source, R.id.show_all_planned_absences, "field 'showAllAbsences'");
    target.quickAbsentSetting = (TextView) finder.findRequiredView(source, R.id.quick_absent_setting, "field 'quickAbsentSetting'");
    target.showAllAbsencesView = (RelativeLayout) finder.findRequiredView(source, R.id.show_all_planned_absences_view, "field 'showAllAbsencesView'");
    // The six card containers, whose ids name the sections bound above.
    target.availabilityCard = (CardView) finder.findRequiredView(source, R.id.availability_card, "field 'availabilityCard'");
    target.absenceCard = (CardView) finder.findRequiredView(source, R.id.absence_card, "field 'absenceCard'");
    target.absenceSettingsCard = (CardView) finder.findRequiredView(source, R.id.absence_settings_card, "field 'absenceSettingsCard'");
    target.transferCard = (CardView) finder.findRequiredView(source, R.id.transfer_card, "field 'transferCard'");
    target.vipNumbersCard = (CardView) finder.findRequiredView(source, R.id.vip_numbers_card, "field 'vipNumbersCard'");
    target.mainNumberCard = (CardView) finder.findRequiredView(source, R.id.main_number_card, "field 'mainNumberCard'");
    // The two quick choice rows, one for available and one for absent, both bound as
    // RelativeLayouts.
    target.quickChoiceAvailableButton = (RelativeLayout) finder.findRequiredView(source, R.id.quick_choice_available, "field 'quickChoiceAvailableButton'");
    target.quickChoiceAbsentButton = (RelativeLayout) finder.findRequiredView(source, R.id.quick_choice_absent, "field 'quickChoiceAbsentButton'");
  }

  /**
   * Nulls every field that inject set, in the same order, dropping the target's references to the
   * views. Reading any field after this and before the next inject gives null.
   */
  public static void reset(no.norsavik.minside.frontpage.callsettings.CallsettingsView target) {
    // Any field added to inject needs a matching line here, or the old view stays referenced after
    // reset.
    target.showNumberSwitch = null;
    target.mainNumberSwitchText = null;
    target.selectCompanyNumberClickArea = null;
    target.selectedCompanyNumber = null;
    target.chooseMainNumberText = null;
    target.main_number_anchor = null;
    target.showCompanyProgress = null;
    target.informOfCauseSwitch = null;
    target.informOfCauseHeading = null;
    target.informOfCauseSubheading = null;
    target.informOfExpirationSwitch = null;
    target.informOfExpirationHeading = null;
    target.informOfExpirationSubeading = null;
    target.logOutOfQueuesSwitch = null;
    target.logOutOfQueuesHeading = null;
    target.logOutOfQueuesSubeading = null;
    target.logOutOfQueues = null;
    target.absenceSettingsProgressView = null;
    target.transferCallProgress = null;
    target.enterNumberView = null;
    target.transferNumberDetails = null;
    target.transferCallInputText = null;
    target.transferCallSelectNumberButton = null;
    target.removeTransferCallButton = null;
    target.transferCallNumber = null;
    target.enterNumberViewColleague = null;
    target.transferNumberDetailsColleague = null;
    target.transferCallInputTextColleague = null;
    target.transferCallSelectNumberButtonColleague = null;
    target.removeTransferCallButtonColleague = null;
    target.transferCallNumberColleague = null;
    target.quickAvailableSetting = null;
    target.availableSettingsButton = null;
    target.availableProgress = null;
    target.editVipNumbersButton = null;
    target.absentProgress = null;
    target.nextPlannedAbsence = null;
    target.setAbsenceBtn = null;
    target.showAllAbsences = null;
    target.quickAbsentSetting = null;
    target.showAllAbsencesView = null;
    target.availabilityCard = null;
    target.absenceCard = null;
    target.absenceSettingsCard = null;
    target.transferCard = null;
    target.vipNumbersCard = null;
    target.mainNumberCard = null;
    target.quickChoiceAvailableButton = null;
    target.quickChoiceAbsentButton = null;
  }
}
