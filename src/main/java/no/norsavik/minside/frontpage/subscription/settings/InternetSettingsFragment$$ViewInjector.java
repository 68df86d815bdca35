/*
 * Binds InternetSettingsFragment's eight view fields, among them a CardView and the overflow-menu
 * anchor, to views in an inflated layout; reset clears them. The fragment calls
 * ButterKnife.inject(this, rootView) in onCreateView before wiring any listener, because the
 * fields are null until then.
 */
package no.norsavik.minside.frontpage.subscription.settings;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class InternetSettingsFragment$$ViewInjector {
    /**
     * Each findRequiredView call fails with the quoted field name when its id is missing. The
     * casts fix each id's widget class, so otaCard's id must be a CardView and mOverflowMenu's a
     * RelativeLayout.
     */
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.subscription.settings.InternetSettingsFragment target, Object source) {
        target.backBtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.close_internet_settings_button, "field 'backBtn'");
        target.internetSettings = (android.widget.TextView) finder.findRequiredView(source, R.id.startInternetSettings, "field 'internetSettings'");
        target.otaButton = (android.widget.TextView) finder.findRequiredView(source, R.id.send_apn_sms_ota_button, "field 'otaButton'");
        target.otaCard = (android.support.v7.widget.CardView) finder.findRequiredView(source, R.id.send_apn_sms_ota_button_card, "field 'otaCard'");
        target.stillProblemsContent = (android.widget.TextView) finder.findRequiredView(source, R.id.still_problems_content, "field 'stillProblemsContent'");
        target.pageTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.apn_page_title, "field 'pageTitle'");
        target.settingsIngress = (android.widget.TextView) finder.findRequiredView(source, R.id.settings_ingress_content, "field 'settingsIngress'");
        target.mOverflowMenu = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.overflow_menu, "field 'mOverflowMenu'");
    }

    public static void reset(no.norsavik.minside.frontpage.subscription.settings.InternetSettingsFragment target) {
        target.backBtn = null;
        target.internetSettings = null;
        target.otaButton = null;
        target.otaCard = null;
        target.stillProblemsContent = null;
        target.pageTitle = null;
        target.settingsIngress = null;
        target.mOverflowMenu = null;
    }
}
