/*
 * Binds EmptyFallbackBackground's image, heading and description fields to the views with ids
 * placeholder_image, placeholder_title and placeholder_description. Each id must be present in the
 * source, and reset sets all three fields back to null.
 */
package no.norsavik.minside.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class EmptyFallbackBackground$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.util.EmptyFallbackBackground target, Object source) {
        View view;
        // The string passed in names the field in the error raised when the id is missing.
        view = finder.findRequiredView(source, R.id.placeholder_image, "field 'imageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.placeholder_title, "field 'headingView'");
        target.headingView = (TextView) view;
        view = finder.findRequiredView(source, R.id.placeholder_description, "field 'descriptionView'");
        target.descriptionView = (TextView) view;
    }

    public static void reset(no.norsavik.minside.util.EmptyFallbackBackground target) {
        target.imageView = null;
        target.headingView = null;
        target.descriptionView = null;
    }
}
