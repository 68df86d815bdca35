/*
 * Binds ProgressBar's four view fields to child views looked up by resource id, and clears them
 * again. ProgressBar's init calls ButterKnife.inject, which runs inject with the freshly inflated
 * layout as source. reset undoes that binding.
 */
package no.norsavik.minside.frontpage.usage;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import no.norsavik.minside.R;

public class ProgressBar$$ViewInjector {

    /**
     * Inject the fields.
     *
     * @param finder The finder.
     * @param target The target.
     * @param source The source.
     */
    public static void inject(ButterKnife.Finder finder, ProgressBar target, Object source) {
        // findRequiredView fails, using the quoted field description, if the id is absent from
        // source. The result is cast to the field's widget type.
        target.usageAmount = (TextView) finder.findRequiredView(source, R.id.usage_amount, "field 'usageAmount'");
        target.usageTitle = (TextView) finder.findRequiredView(source, R.id.usage_title, "field 'usageTitle'");
        target.usageQuota = (TextView) finder.findRequiredView(source, R.id.usage_total_quota, "field 'usageQuota'");
        target.progressIndicator = (HoloCircularProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progressIndicator'");
    }

    /**
     * Reset the fields.
     *
     * @param target The target.
     */
    public static void reset(ProgressBar target) {
        // After reset the fields are null, so ProgressBar methods that touch these views fail
        // until the views are injected again.
        target.usageAmount = null;
        target.usageTitle = null;
        target.usageQuota = null;
        target.progressIndicator = null;
    }

}
