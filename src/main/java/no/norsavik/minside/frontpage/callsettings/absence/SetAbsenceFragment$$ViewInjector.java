/*
 * Copies views from a SetAbsenceFragment's inflated layout into its fields, and clears them again.
 * inject looks up each of sixteen layout ids through the ButterKnife Finder, casts the view to the
 * field's widget type and stores it on the target. reset sets the same sixteen fields back to
 * null. inject must run before the fragment reads any of these fields. After reset the fields stay
 * null until the next inject.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class SetAbsenceFragment$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's required variant, so an id that is absent from source raises an
   * exception naming the quoted field instead of leaving it null. A view of a different widget
   * type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final SetAbsenceFragment target, Object source) {
    target.absenceReasons = (LinearLayout) finder.findRequiredView(source, R.id.absence_reasons, "field 'absenceReasons'");
    target.closeFragment = (ImageView) finder.findRequiredView(source, R.id.close_set_absent_fragment, "field 'closeFragment'");
    target.openAboutAbsenceAvailability = (RelativeLayout) finder.findRequiredView(source, R.id.open_about_availabilty_absence_btn, "field 'openAboutAbsenceAvailability'");
    target.absenceActions = (LinearLayout) finder.findRequiredView(source, R.id.absence_actions, "field 'absenceActions'");
    target.absenceStart = (LinearLayout) finder.findRequiredView(source, R.id.absence_start, "field 'absenceStart'");
    target.absenceEnd = (LinearLayout) finder.findRequiredView(source, R.id.absence_end, "field 'absenceEnd'");
    target.absenceEndHeader = (TextView) finder.findRequiredView(source, R.id.absence_time_end_header, "field 'absenceEndHeader'");
    target.startTime = (TextView) finder.findRequiredView(source, R.id.absence_time_start_body, "field 'startTime'");
    target.endTime = (TextView) finder.findRequiredView(source, R.id.absence_time_end_body, "field 'endTime'");
    target.absenceReasonBody = (TextView) finder.findRequiredView(source, R.id.absence_reason_body, "field 'absenceReasonBody'");
    target.absenceActionBody = (TextView) finder.findRequiredView(source, R.id.absence_action_body, "field 'absenceActionBody'");
    target.activate = (TextView) finder.findRequiredView(source, R.id.activate_absence_setting_btn, "field 'activate'");
    target.reasonAnchor = (View) finder.findRequiredView(source, R.id.absence_reasons_anchor, "field 'reasonAnchor'");
    target.actionsAnchor = (View) finder.findRequiredView(source, R.id.absence_actions_anchor, "field 'actionsAnchor'");
    target.setAbsenceProgress = (ProgressView) finder.findRequiredView(source, R.id.progress_set_absence, "field 'setAbsenceProgress'");
    target.heading = (TextView) finder.findRequiredView(source, R.id.absent_heading, "field 'heading'");
  }

  /**
   * Drops every view reference so the fragment no longer holds the old hierarchy. Each field
   * cleared here matches one assigned in inject, so a field added to one method has to be added to
   * the other.
   */
  public static void reset(SetAbsenceFragment target) {
    target.absenceReasons = null;
    target.closeFragment = null;
    target.openAboutAbsenceAvailability = null;
    target.absenceActions = null;
    target.absenceStart = null;
    target.absenceEnd = null;
    target.absenceEndHeader = null;
    target.startTime = null;
    target.endTime = null;
    target.absenceReasonBody = null;
    target.absenceActionBody = null;
    target.activate = null;
    target.reasonAnchor = null;
    target.actionsAnchor = null;
    target.setAbsenceProgress = null;
    target.heading = null;
  }
}
