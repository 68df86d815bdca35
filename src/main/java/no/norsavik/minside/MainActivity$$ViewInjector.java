/*
 * Binds MainActivity's status bar dimmer and content container fields to their layout views in
 * inject, and sets both fields back to null in reset.
 */
package no.norsavik.minside;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.MainActivity target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted text names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.activity_main_status_bar_dimmer, "field 'statusBarDimmer'");
        target.statusBarDimmer = view;
        view = finder.findRequiredView(source, R.id.activity_main_content_container, "field 'contentContainer'");
        target.contentContainer = view;
    }

    public static void reset(no.norsavik.minside.MainActivity target) {
        target.statusBarDimmer = null;
        target.contentContainer = null;
    }
}
