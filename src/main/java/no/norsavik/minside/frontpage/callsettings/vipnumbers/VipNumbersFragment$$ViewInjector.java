/*
 * Binds VipNumbersFragment's view fields to views in a layout and clears them again. inject looks
 * up each id in source through the ButterKnife Finder, casts the view to the field's type and
 * assigns it. findRequiredView fails with the quoted field description when an id is missing, so
 * binding stops at that field. reset sets the same eleven fields to null. The fragment calls
 * inject with its inflated root in onCreateView and reset last in onDestroyView, so its view
 * fields are usable only between those calls.
 */
package no.norsavik.minside.frontpage.callsettings.vipnumbers;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;
import no.norsavik.minside.util.InputTextField;

public class VipNumbersFragment$$ViewInjector {
  /**
   * Each cast must match the declared field type; a view of another class under one of these ids
   * fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.callsettings.vipnumbers.VipNumbersFragment target, Object source) {
    target.closeButton = (ImageView) finder.findRequiredView(source, R.id.close_vip_numbers_button, "field 'closeButton'");
    target.addVIPNumberButton = (ImageView) finder.findRequiredView(source, R.id.add_vip_number_button, "field 'addVIPNumberButton'");
    target.vipNumbersListView = (RecyclerView) finder.findRequiredView(source, R.id.vip_list, "field 'vipNumbersListView'");
    target.vipNumbersPlaceholder = (TextView) finder.findRequiredView(source, R.id.no_vip_numbers_placeholder, "field 'vipNumbersPlaceholder'");
    target.addPhoneNumberView = (RelativeLayout) finder.findRequiredView(source, R.id.add_vip_number_view, "field 'addPhoneNumberView'");
    target.phoneNumberInputView = (InputTextField) finder.findRequiredView(source, R.id.transfer_call_number_input_field, "field 'phoneNumberInputView'");
    target.clearTextButton = (ImageView) finder.findRequiredView(source, R.id.clear_text_button, "field 'clearTextButton'");
    target.selectFromContactsButton = (RelativeLayout) finder.findRequiredView(source, R.id.contacts_button, "field 'selectFromContactsButton'");
    target.progressBar = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_set_vip_numbers, "field 'progressBar'");
    target.emptyLoader = (EmptyLoader) finder.findRequiredView(source, R.id.empty_loader_vip_numbers, "field 'emptyLoader'");
    target.emptyFallbackBackground = (EmptyFallbackBackground) finder.findRequiredView(source, R.id.empty_fallback_background, "field 'emptyFallbackBackground'");
  }

  /**
   * Dropping these references lets the destroyed view hierarchy be freed while the fragment object
   * itself lives on.
   */
  public static void reset(no.norsavik.minside.frontpage.callsettings.vipnumbers.VipNumbersFragment target) {
    target.closeButton = null;
    target.addVIPNumberButton = null;
    target.vipNumbersListView = null;
    target.vipNumbersPlaceholder = null;
    target.addPhoneNumberView = null;
    target.phoneNumberInputView = null;
    target.clearTextButton = null;
    target.selectFromContactsButton = null;
    target.progressBar = null;
    target.emptyLoader = null;
    target.emptyFallbackBackground = null;
  }
}
