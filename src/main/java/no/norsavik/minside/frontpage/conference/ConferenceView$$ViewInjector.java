/*
 * Binds the five view fields of ConferenceView to views found by id under the given source, and
 * clears them again. inject needs every view to be present: ButterKnife's findRequiredView fails
 * with a message naming the field otherwise. reset sets the same fields back to null so the view
 * no longer references those views.
 */
package no.norsavik.minside.frontpage.conference;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class ConferenceView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.conference.ConferenceView target, Object source) {
    target.conferencesView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.conference_list, "field 'conferencesView'");
    target.progressBar = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progress_indicator_conferences, "field 'progressBar'");
    target.addConferenceButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.add_conference_button, "field 'addConferenceButton'");
    target.emptyFallbackBackground = (no.norsavik.minside.util.EmptyFallbackBackground) finder.findRequiredView(source, R.id.empty_fallback_background, "field 'emptyFallbackBackground'");
    target.emptyLoader = (no.norsavik.minside.util.EmptyLoader) finder.findRequiredView(source, R.id.empty_loader_conferences, "field 'emptyLoader'");
  }

  public static void reset(no.norsavik.minside.frontpage.conference.ConferenceView target) {
    target.conferencesView = null;
    target.progressBar = null;
    target.addConferenceButton = null;
    target.emptyFallbackBackground = null;
    target.emptyLoader = null;
  }
}
