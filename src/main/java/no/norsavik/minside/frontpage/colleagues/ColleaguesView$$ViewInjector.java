/*
 * Binds the nine view fields of a ColleaguesView to views found by resource id in an inflated
 * layout, and clears them again. inject looks up each id through the ButterKnife finder.
 * findRequiredView fails when a view is absent, and the quoted field name is used in that error.
 * reset sets the same fields back to null.
 */
package no.norsavik.minside.frontpage.colleagues;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class ColleaguesView$$ViewInjector {
    /**
     * Each lookup is cast to the field's declared type, so the layout element with that id must be
     * of that class or a subclass. The ids are colleague_list, progress_indicator_colleagues,
     * cancel_search_button, search_field, searchbutton, filterbutton, anchor,
     * empty_fallback_background and empty_loader_colleagues.
     */
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.colleagues.ColleaguesView target, Object source) {
        target.colleaguesView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.colleague_list, "field 'colleaguesView'");
        target.progressView = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progress_indicator_colleagues, "field 'progressView'");
        target.cancelSearchButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.cancel_search_button, "field 'cancelSearchButton'");
        target.searchField = (no.norsavik.minside.util.InputTextField) finder.findRequiredView(source, R.id.search_field, "field 'searchField'");
        target.searchButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.searchbutton, "field 'searchButton'");
        target.filterButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.filterbutton, "field 'filterButton'");
        target.anchorView = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.anchor, "field 'anchorView'");
        target.emptyFallbackBackground = (no.norsavik.minside.util.EmptyFallbackBackground) finder.findRequiredView(source, R.id.empty_fallback_background, "field 'emptyFallbackBackground'");
        target.emptyLoader = (no.norsavik.minside.util.EmptyLoader) finder.findRequiredView(source, R.id.empty_loader_colleagues, "field 'emptyLoader'");
    }

    /**
     * Clears exactly the fields that inject sets, so the views they refer to are no longer held.
     */
    public static void reset(no.norsavik.minside.frontpage.colleagues.ColleaguesView target) {
        target.colleaguesView = null;
        target.progressView = null;
        target.cancelSearchButton = null;
        target.searchField = null;
        target.searchButton = null;
        target.filterButton = null;
        target.anchorView = null;
        target.emptyFallbackBackground = null;
        target.emptyLoader = null;
    }
}
