/*
 * Binds EmptyLoader's progressIndicator to the required view with id loader; reset sets that field
 * back to null.
 */
package no.norsavik.minside.util;

import android.view.View;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class EmptyLoader$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.util.EmptyLoader target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loader, "field 'progressIndicator'");
        target.progressIndicator = (ProgressView) view;
    }

    public static void reset(no.norsavik.minside.util.EmptyLoader target) {
        target.progressIndicator = null;
    }
}
