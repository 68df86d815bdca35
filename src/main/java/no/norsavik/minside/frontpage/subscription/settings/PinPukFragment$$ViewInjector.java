/*
 * Binds PinPukFragment's four view fields, including a ProgressView, to views in an inflated
 * layout; reset sets them back to null. findRequiredView fails with the quoted field name when an
 * id is missing. Each cast fixes the widget class the layout must use for that id.
 */
package no.norsavik.minside.frontpage.subscription.settings;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class PinPukFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.subscription.settings.PinPukFragment target, Object source) {
        target.pinPukSettingsBtn = (android.widget.TextView) finder.findRequiredView(source, R.id.change_pin_puk_button, "field 'pinPukSettingsBtn'");
        target.pukcode = (android.widget.TextView) finder.findRequiredView(source, R.id.pukCode, "field 'pukcode'");
        target.backbtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.close_pin_puk_button, "field 'backbtn'");
        target.progressBar = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progess_indicator_get_puk, "field 'progressBar'");
    }

    public static void reset(no.norsavik.minside.frontpage.subscription.settings.PinPukFragment target) {
        target.pinPukSettingsBtn = null;
        target.pukcode = null;
        target.backbtn = null;
        target.progressBar = null;
    }
}
