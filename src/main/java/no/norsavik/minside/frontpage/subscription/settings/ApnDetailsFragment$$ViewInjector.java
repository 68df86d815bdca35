/*
 * Binds the eight view fields of ApnDetailsFragment to views in an inflated layout, and clears
 * them again. ButterKnife.inject(this, rootView) in the fragment's onCreateView reaches inject, so
 * that call must come before any field is used. reset sets every field back to null.
 */
package no.norsavik.minside.frontpage.subscription.settings;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class ApnDetailsFragment$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which fails when the id is not in source; the quoted text
     * names the field in that failure. Each cast ties an id to its field's widget class, so if the
     * layout changes that class, the failure is a ClassCastException here.
     */
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.subscription.settings.ApnDetailsFragment target, Object source) {
        target.backBtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.close_internet_settings_button, "field 'backBtn'");
        target.pageTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.apn_page_title, "field 'pageTitle'");
        target.heading = (android.widget.TextView) finder.findRequiredView(source, R.id.apn_settings_heading, "field 'heading'");
        target.settingsName = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_name, "field 'settingsName'");
        target.settingsApn = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_apn, "field 'settingsApn'");
        target.settingsMcc = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_mcc, "field 'settingsMcc'");
        target.settingsMnc = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_mnc, "field 'settingsMnc'");
        target.settingsType = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_type, "field 'settingsType'");
    }

    /**
     * Dropping the references means the fragment no longer holds views from a discarded layout.
     */
    public static void reset(no.norsavik.minside.frontpage.subscription.settings.ApnDetailsFragment target) {
        target.backBtn = null;
        target.pageTitle = null;
        target.heading = null;
        target.settingsName = null;
        target.settingsApn = null;
        target.settingsMcc = null;
        target.settingsMnc = null;
        target.settingsType = null;
    }
}
