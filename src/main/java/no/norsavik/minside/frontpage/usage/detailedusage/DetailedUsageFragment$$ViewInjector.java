/*
 * Resolves every view field of DetailedUsageFragment from its inflated layout by id: two section
 * titles, ten DetailedUsageEntry rows, the close button and two progress views. It also sets all
 * of them back to null again on reset.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class DetailedUsageFragment$$ViewInjector {
  /**
   * The finder throws when an id is missing, using the quoted field name in its message, so the
   * layout must contain all fifteen ids.
   */
  public static void inject(ButterKnife.Finder finder, DetailedUsageFragment target, Object source) {
    target.domesticTitle = (TextView) finder.findRequiredView(source, R.id.detailed_usage_domestic_title, "field 'domesticTitle'");
    // Each cast means the view at that id must really be a DetailedUsageEntry; any other type
    // fails here with a ClassCastException rather than later in setData.
    target.domesticSpeech = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_domestic_speech, "field 'domesticSpeech'");
    target.domesticData = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_domestic_data, "field 'domesticData'");
    target.domesticSms = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_domestic_sms, "field 'domesticSms'");
    target.domesticMms = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_domestic_mms, "field 'domesticMms'");
    target.domesticServices = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_domestic_services, "field 'domesticServices'");
    target.internationalTitle = (TextView) finder.findRequiredView(source, R.id.detailed_usage_international_title, "field 'internationalTitle'");
    target.internationalSpeech = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_international_speech, "field 'internationalSpeech'");
    target.internationalData = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_international_data, "field 'internationalData'");
    target.internationalMessagesSms = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_international_messages_sms, "field 'internationalMessagesSms'");
    target.internationalMessagesMms = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_international_messages_mms, "field 'internationalMessagesMms'");
    target.internationalServices = (DetailedUsageEntry) finder.findRequiredView(source, R.id.usage_international_services, "field 'internationalServices'");
    // The close control is typed as a RelativeLayout, so the layout must use that class for it;
    // the fragment attaches its click listener to this field.
    target.closeDetailedViewButton = (RelativeLayout) finder.findRequiredView(source, R.id.close_detailed_usage_button, "field 'closeDetailedViewButton'");
    // The fragment starts and stops these two ProgressView fields around each fetch of usage data.
    target.domesticProgressBar = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_domestic_usage, "field 'domesticProgressBar'");
    target.abroadProgressBar = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_abroad_usage, "field 'abroadProgressBar'");
  }

  /**
   * Called from the fragment's onDestroyView; once these fields are null, only code that checks
   * for null, like the fragment's progress helpers, may still touch them.
   */
  public static void reset(DetailedUsageFragment target) {
    target.domesticTitle = null;
    target.domesticSpeech = null;
    target.domesticData = null;
    target.domesticSms = null;
    target.domesticMms = null;
    target.domesticServices = null;
    target.internationalTitle = null;
    target.internationalSpeech = null;
    target.internationalData = null;
    target.internationalMessagesSms = null;
    target.internationalMessagesMms = null;
    target.internationalServices = null;
    target.closeDetailedViewButton = null;
    target.domesticProgressBar = null;
    target.abroadProgressBar = null;
  }
}
