/*
 * Binds the fragment's three LinearLayout buttons by resource id and clears them again. inject
 * must run on the inflated layout, since each id is looked up in source; the quoted text names the
 * field in the error raised when a view is missing. reset sets all three to null once the view is
 * gone.
 */
package no.norsavik.minside.frontpage.conference.planconference;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class PlanOrStartConferenceFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PlanOrStartConferenceFragment fragment, Object source) {
        fragment.closeButton = ((LinearLayout) finder.findRequiredView(source, R.id.close_plan_or_add_conference_button, "field 'closeButton'"));
        fragment.startConferenceNowButton = ((LinearLayout) finder.findRequiredView(source, R.id.start_conference_now_button, "field 'startConferenceNowButton'"));
        fragment.planConferenceButton = ((LinearLayout) finder.findRequiredView(source, R.id.plan_conference_button, "field 'planConferenceButton'"));
    }

    public static void reset(PlanOrStartConferenceFragment fragment) {
        fragment.closeButton = null;
        fragment.startConferenceNowButton = null;
        fragment.planConferenceButton = null;
    }
}
