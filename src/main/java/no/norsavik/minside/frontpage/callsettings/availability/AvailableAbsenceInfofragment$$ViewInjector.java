/*
 * Binds the fragment's one closeFrag field to the required close view, throwing through the finder
 * if the layout lacks it, and reset sets the field back to null.
 */
package no.norsavik.minside.frontpage.callsettings.availability;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class AvailableAbsenceInfofragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.callsettings.availability.AvailableAbsenceInfofragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_available_absence_info_fragment, "field 'closeFrag'");
    target.closeFrag = (RelativeLayout) view;
  }

  public static void reset(no.norsavik.minside.frontpage.callsettings.availability.AvailableAbsenceInfofragment target) {
    target.closeFrag = null;
  }
}
