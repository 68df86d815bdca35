/*
 * Binds CoveringLoader's progressIndicator to the required view with id progress_indicator; reset
 * sets that field back to null.
 */
package no.norsavik.minside.util;

import android.view.View;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class CoveringLoader$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.util.CoveringLoader target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress_indicator, "field 'progressIndicator'");
        target.progressIndicator = (ProgressView) view;
    }

    public static void reset(no.norsavik.minside.util.CoveringLoader target) {
        target.progressIndicator = null;
    }
}
