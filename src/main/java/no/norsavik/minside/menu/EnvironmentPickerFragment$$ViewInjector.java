/*
 * Binds EnvironmentPickerFragment's four view fields from an inflated layout and clears them in
 * reset. Each id is required, so a missing view throws with the quoted field description.
 * useButton is assigned as a plain View without a cast, so any view type in the layout can serve
 * as the button. reset nulls the same four fields once the fragment's view is gone.
 */
package no.norsavik.minside.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

// Generated code from Butter Knife. Do not modify!
public class EnvironmentPickerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.menu.EnvironmentPickerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_environment_button, "field 'navigateBack'");
    target.navigateBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.environment_use_button, "field 'useButton'");
    target.useButton = view;
    view = finder.findRequiredView(source, R.id.environment_address_input, "field 'inputField'");
    target.inputField = (EditText) view;
    view = finder.findRequiredView(source, R.id.environment_list, "field 'environmentList'");
    target.environmentList = (RecyclerView) view;
  }

  public static void reset(no.norsavik.minside.menu.EnvironmentPickerFragment target) {
    target.navigateBack = null;
    target.useButton = null;
    target.inputField = null;
    target.environmentList = null;
  }
}
