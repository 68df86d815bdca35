/*
 * Binds every view field of a UsageView target to the view with the matching resource id found in
 * a source, and clears those fields again. inject asks the Butter Knife finder for each required
 * view inside the source and casts it to the field's declared type. reset sets the same 25 fields
 * back to null. UsageView calls ButterKnife.inject(this, view) right after inflating its layout,
 * and the library finds this class by the target's class name. So the layout must contain every id
 * listed here, and no field may be read before inject has run.
 */
package no.norsavik.minside.frontpage.usage;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

// Generated code from Butter Knife. Do not modify!
public class UsageView$$ViewInjector {
  /**
   * The finder looks up each id in the source in turn, so a layout missing any listed id stops
   * injection at that field. The quoted text only names the field in the failure message. Each
   * cast must match the view class the layout declares for that id: for example,
   * used_data_indicator has to be the package's own ProgressBar, not android.widget.ProgressBar,
   * or the cast fails. To add a field, add the annotated field in UsageView and one matching line
   * here and in reset.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.usage.UsageView target, Object source) {
    target.usageSummary = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.usage_summary_view, "field 'usageSummary'");
    target.priceExplanationView = (android.widget.TextView) finder.findRequiredView(source, R.id.price_explanation_view, "field 'priceExplanationView'");
    target.dataUsage = (no.norsavik.minside.frontpage.usage.ProgressBar) finder.findRequiredView(source, R.id.used_data_indicator, "field 'dataUsage'");
    target.smsUsage = (no.norsavik.minside.frontpage.usage.ProgressBar) finder.findRequiredView(source, R.id.sms_usage_bar, "field 'smsUsage'");
    target.mmsUsage = (no.norsavik.minside.frontpage.usage.ProgressBar) finder.findRequiredView(source, R.id.mms_usage_bar, "field 'mmsUsage'");
    target.speechUsage = (no.norsavik.minside.frontpage.usage.ProgressBar) finder.findRequiredView(source, R.id.speech_usage_bar, "field 'speechUsage'");
    target.usagePrice = (android.widget.TextView) finder.findRequiredView(source, R.id.usage_in_nok_textview, "field 'usagePrice'");
    target.priceProgressBar = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progress_indicator_price_card, "field 'priceProgressBar'");
    target.usageProgressBar = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progress_indicator_usage_card, "field 'usageProgressBar'");
    target.domesticSelector = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.domestic_selector, "field 'domesticSelector'");
    target.domesticSelectorTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.domestic_selector_title, "field 'domesticSelectorTitle'");
    target.domesticSelectorBar = (android.view.View) finder.findRequiredView(source, R.id.domestic_selector_bar, "field 'domesticSelectorBar'");
    target.abroadSelector = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.abroad_selector, "field 'abroadSelector'");
    target.abroadSelectorTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.abroad_selector_title, "field 'abroadSelectorTitle'");
    target.abroadSelectorBar = (android.view.View) finder.findRequiredView(source, R.id.abroad_selector_bar, "field 'abroadSelectorBar'");
    target.monthIndicator = (android.widget.TextView) finder.findRequiredView(source, R.id.month_indicator_view, "field 'monthIndicator'");
    target.purchaseMoreDataButton = (android.widget.TextView) finder.findRequiredView(source, R.id.purchase_more_data_button, "field 'purchaseMoreDataButton'");
    target.pricesAbroadButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.prices_abroad_button, "field 'pricesAbroadButton'");
    target.purchaseMoreDataCard = (android.support.v7.widget.CardView) finder.findRequiredView(source, R.id.purchase_more_data_card, "field 'purchaseMoreDataCard'");
    target.giftDataCard = (android.support.v7.widget.CardView) finder.findRequiredView(source, R.id.gift_data_card, "field 'giftDataCard'");
    target.giftDataButton = (android.widget.TextView) finder.findRequiredView(source, R.id.gift_data_button, "field 'giftDataButton'");
    target.priceLoader = (no.norsavik.minside.util.CoveringLoader) finder.findRequiredView(source, R.id.summary_loader, "field 'priceLoader'");
    target.usageLoader = (no.norsavik.minside.util.CoveringLoader) finder.findRequiredView(source, R.id.usage_loader, "field 'usageLoader'");
    target.usageDescription = (android.widget.TextView) finder.findRequiredView(source, R.id.usage_description, "field 'usageDescription'");
    target.usageTransferredText = (android.widget.TextView) finder.findRequiredView(source, R.id.usage_transfer_text, "field 'usageTransferredText'");
  }

  /**
   * Nulls the same fields, in the same order, that inject sets, so the target no longer holds the
   * views. Any UsageView method that touches these fields after this call needs inject to have run
   * again first.
   */
  public static void reset(no.norsavik.minside.frontpage.usage.UsageView target) {
    target.usageSummary = null;
    target.priceExplanationView = null;
    target.dataUsage = null;
    target.smsUsage = null;
    target.mmsUsage = null;
    target.speechUsage = null;
    target.usagePrice = null;
    target.priceProgressBar = null;
    target.usageProgressBar = null;
    target.domesticSelector = null;
    target.domesticSelectorTitle = null;
    target.domesticSelectorBar = null;
    target.abroadSelector = null;
    target.abroadSelectorTitle = null;
    target.abroadSelectorBar = null;
    target.monthIndicator = null;
    target.purchaseMoreDataButton = null;
    target.pricesAbroadButton = null;
    target.purchaseMoreDataCard = null;
    target.giftDataCard = null;
    target.giftDataButton = null;
    target.priceLoader = null;
    target.usageLoader = null;
    target.usageDescription = null;
    target.usageTransferredText = null;
  }
}
