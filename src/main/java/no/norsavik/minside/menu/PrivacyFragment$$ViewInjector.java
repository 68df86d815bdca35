/*
 * Binds PrivacyFragment's close button and four link TextViews from an inflated layout, and nulls
 * them again in reset. Each lookup is required, so a missing id throws with the quoted field
 * description. Some field names differ from their ids: R.id.datatilsynetURL fills datatilsynetURL1
 * and R.id.lovdataURL fills lovdataURL1, so renaming either side means keeping this mapping in
 * step.
 */
package no.norsavik.minside.menu;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

// Generated code from Butter Knife. Do not modify!
public class PrivacyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.menu.PrivacyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_privacy_button, "field 'navigateBack'");
    target.navigateBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.datatilsynetURL, "field 'datatilsynetURL1'");
    target.datatilsynetURL1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.datatilsynetURL2, "field 'datatilsynetURL2'");
    target.datatilsynetURL2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.lovdataURL, "field 'lovdataURL1'");
    target.lovdataURL1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.lovdataURL2, "field 'lovdataURL2'");
    target.lovdataURL2 = (TextView) view;
  }

  public static void reset(no.norsavik.minside.menu.PrivacyFragment target) {
    target.navigateBack = null;
    target.datatilsynetURL1 = null;
    target.datatilsynetURL2 = null;
    target.lovdataURL1 = null;
    target.lovdataURL2 = null;
  }
}
