/*
 * Binds the nine annotated view fields of a SubscriptionView to views found in source by resource
 * ID, and clears them again. inject must run after the layout is inflated, since every lookup is
 * required; reset sets each field back to null so the views can be released.
 */
package no.norsavik.minside.frontpage.subscription;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class SubscriptionView$$ViewInjector {

    /**
     * findRequiredView fails with the given field description when an ID is absent from source, so
     * each of these IDs must exist in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.subscription.SubscriptionView target, Object source) {

        target.subscriptionName = (TextView) finder.findRequiredView
                (source, R.id.subscriptionName, "field 'subscriptionName'");
        target.subscriptionViewHolder = (RelativeLayout) finder.findRequiredView
                (source, R.id.subscriptionViewHolder, "field 'subscriptionViewHolder'");
        target.expandable = (LinearLayout) finder.findRequiredView
                (source, R.id.expandable, "field 'expandable'");
        target.internetSettings = (TextView) finder.findRequiredView
                (source, R.id.internetSettings, "field 'internetSettings'");
        target.pinPukSettings = (TextView) finder.findRequiredView
                (source, R.id.pinPukSettings, "field 'pinPukSettings'");
        target.personalInfo = (TextView) finder.findRequiredView
                (source, R.id.personalInfo, "field 'personalInfo'");
        target.progressIndicatorSubscriptionCard = (ProgressView) finder.findRequiredView
                (source, R.id.progress_indicator_subscription_card, "field 'progressIndicatorSubscriptionCard'");
        target.subscriptionCard = (CardView) finder.findRequiredView
                (source, R.id.subscriptionCard, "field 'subscriptionCard'");
        // The expandMore field is bound to the drawerIndicator ID, matching its annotation in
        // SubscriptionView.
        target.expandMore = (ImageView) finder.findRequiredView(source, R.id.drawerIndicator, "field 'expandMore'");

    }

    /**
     * After reset, any SubscriptionView code touching these fields gets null until inject runs
     * again.
     */
    public static void reset(no.norsavik.minside.frontpage.subscription.SubscriptionView target) {

        target.subscriptionName = null;
        target.subscriptionViewHolder = null;
        target.expandable = null;
        target.internetSettings = null;
        target.pinPukSettings = null;
        target.personalInfo = null;
        target.progressIndicatorSubscriptionCard = null;
        target.subscriptionCard = null;
        target.expandMore = null;
    }
}
