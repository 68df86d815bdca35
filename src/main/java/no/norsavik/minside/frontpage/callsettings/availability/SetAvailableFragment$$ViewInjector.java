/*
 * Binds the view fields of SetAvailableFragment to views in an inflated layout, looked up by
 * resource id, and clears those fields again. inject must run after the layout exists and before
 * the fragment touches any of these fields. reset nulls the same eleven fields so the views can be
 * released.
 */
package no.norsavik.minside.frontpage.callsettings.availability;

import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.Switch;

import no.norsavik.minside.R;

public class SetAvailableFragment$$ViewInjector {
  /**
   * Each findRequiredView looks up one id in source, and the quoted field name labels the error
   * that ButterKnife throws when the view is missing. The casts must match the declared field
   * types. Field timeChooser reads R.id.time_chooser, while field time reads the different id
   * R.id.timeChooser, so these two must not be swapped.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.callsettings.availability.SetAvailableFragment target, Object source) {
    target.forwardingSwitch = (Switch) finder.findRequiredView(source, R.id.forwardin_switch, "field 'forwardingSwitch'");
    target.timeChooser = (LinearLayout) finder.findRequiredView(source, R.id.time_chooser, "field 'timeChooser'");
    target.scrollViewSeconds = (HorizontalScrollView) finder.findRequiredView(source, R.id.time_to_wait, "field 'scrollViewSeconds'");
    target.forwardMethodChooser = (LinearLayout) finder.findRequiredView(source, R.id.forward_method_chooser, "field 'forwardMethodChooser'");
    target.spinner = (TextView) finder.findRequiredView(source, R.id.spinner_text, "field 'spinner'");
    target.time = (LinearLayout) finder.findRequiredView(source, R.id.timeChooser, "field 'time'");
    target.activateBtn = (TextView) finder.findRequiredView(source, R.id.activate_availablilty_setting_btn, "field 'activateBtn'");
    target.closeFragment = (ImageView) finder.findRequiredView(source, R.id.close_set_available_fragment, "field 'closeFragment'");
    target.openAboutAvailibilty = (RelativeLayout) finder.findRequiredView(source, R.id.open_about_availabilty_absence_btn, "field 'openAboutAvailibilty'");
    target.anchor = finder.findRequiredView(source, R.id.spinner_anchor, "field 'anchor'");
    target.heading = (TextView) finder.findRequiredView(source, R.id.available_heading, "field 'heading'");
  }

  /**
   * After this, any use of these fields before the next inject throws NullPointerException.
   */
  public static void reset(no.norsavik.minside.frontpage.callsettings.availability.SetAvailableFragment target) {
    target.forwardingSwitch = null;
    target.timeChooser = null;
    target.scrollViewSeconds = null;
    target.forwardMethodChooser = null;
    target.spinner = null;
    target.time = null;
    target.activateBtn = null;
    target.closeFragment = null;
    target.openAboutAvailibilty = null;
    target.anchor = null;
    target.heading = null;
  }
}
