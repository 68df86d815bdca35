/*
 * Binds the six view fields of ShowPlannedAbsencesFragment to the views with matching ids in a
 * source, and clears them again. inject looks up each id through ButterKnife's finder, which
 * throws using the given field description if the view is missing. It then casts the view to the
 * field's type. reset sets the same six fields to null.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.EmptyFallbackBackground;

public class ShowPlannedAbsencesFragment$$ViewInjector {
  /**
   * Each cast must match the view type declared in the layout for that id, or a ClassCastException
   * is thrown here rather than later in the fragment.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.callsettings.absence.ShowPlannedAbsencesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_show_planned_absence_fragment, "field 'closeFrag'");
    target.closeFrag = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.planned_absences, "field 'plannedAbsences'");
    target.plannedAbsences = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.progress_loading_planned_absence, "field 'loadingAbsences'");
    target.loadingAbsences = (ProgressView) view;
    view = finder.findRequiredView(source, R.id.progress_loading_planned_absence_text, "field 'loadingAbsencesText'");
    target.loadingAbsencesText = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_fallback_background, "field 'fallbackBackground'");
    target.fallbackBackground = (EmptyFallbackBackground) view;
    view = finder.findRequiredView(source, R.id.add_absence_button, "field 'addAbsenceButton'");
    target.addAbsenceButton = (ImageView) view;
  }

  /**
   * Clears exactly the fields inject sets, so the fragment keeps no references to views from a
   * discarded layout.
   */
  public static void reset(no.norsavik.minside.frontpage.callsettings.absence.ShowPlannedAbsencesFragment target) {
    target.closeFrag = null;
    target.plannedAbsences = null;
    target.loadingAbsences = null;
    target.loadingAbsencesText = null;
    target.fallbackBackground = null;
    target.addAbsenceButton = null;
  }
}
