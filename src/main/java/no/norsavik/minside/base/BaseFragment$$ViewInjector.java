/*
 * Fills the fragment's view fields from the inflated layout and empties them again. Each lookup is
 * required, so an id missing from the layout makes the ButterKnife finder raise an error naming
 * the field instead of leaving it null.
 */
package no.norsavik.minside.base;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.animatedswitch.AnimatedSwitch;

public class BaseFragment$$ViewInjector {
  /**
   * source is the root view given to ButterKnife.inject. Each result is cast to the field's
   * declared type, so a layout view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final BaseFragment target, Object source) {
    target.contentContainer = (FrameLayout) finder.findRequiredView(source, R.id.fragment_base_content_container, "field 'contentContainer'");
    target.msisdnField = (TextView) finder.findRequiredView(source, R.id.msisdn_textview, "field 'msisdnField'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.fragment_base_topbar, "field 'toolbar'");
    target.animatedSwitch = (AnimatedSwitch) finder.findRequiredView(source, R.id.topbar_quick_switch, "field 'animatedSwitch'");
    target.progress = (ProgressView) finder.findRequiredView(source, R.id.progress_topbar_quick_switch, "field 'progress'");
    target.title = (TextView) finder.findRequiredView(source, R.id.absence_title, "field 'title'");
    target.transferCallButton = (ImageView) finder.findRequiredView(source, R.id.transfer_call_button, "field 'transferCallButton'");
    target.transferCallButtonContainer = finder.findRequiredView(source, R.id.transfer_call_button_container, "field 'transferCallButtonContainer'");
  }

  /**
   * Run through ButterKnife.reset from onDestroyView. The null checks on progress and msisdnField
   * in the fragment's request callbacks rely on these fields becoming null.
   */
  public static void reset(BaseFragment target) {
    target.contentContainer = null;
    target.msisdnField = null;
    target.toolbar = null;
    target.animatedSwitch = null;
    target.progress = null;
    target.title = null;
    target.transferCallButton = null;
    target.transferCallButtonContainer = null;
  }
}
