/*
 * Binds the view fields of ShowConferenceFragment to views in an inflated layout, and clears them
 * again. inject looks up each field by its layout id and casts the result to the field's widget
 * type. reset sets the same nine fields to null, so the fragment no longer holds views from a
 * destroyed layout.
 */
package no.norsavik.minside.frontpage.conference.showconference;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class ShowConferenceFragment$$ViewInjector {
  /**
   * findRequiredView raises an error naming the quoted field when its id is absent from source, so
   * every id listed here must exist in the layout passed in.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.conference.showconference.ShowConferenceFragment target, Object source) {
    target.closeConferenceButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.close_conference_button, "field 'closeConferenceButton'");
    target.callConferenceButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.call_conference_button, "field 'callConferenceButton'");
    target.shareEmailButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.share_mail_button, "field 'shareEmailButton'");
    target.shareSmsButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.share_sms_button, "field 'shareSmsButton'");
    target.shareCalendarButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.share_calendar_button, "field 'shareCalendarButton'");
    target.shareClipboardButton = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.share_copy_button, "field 'shareClipboardButton'");
    target.conferenceCodeView = (android.widget.TextView) finder.findRequiredView(source, R.id.conference_code, "field 'conferenceCodeView'");
    target.conferenceTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.conference_time, "field 'conferenceTimeView'");
    target.conferenceNumberView = (android.widget.TextView) finder.findRequiredView(source, R.id.conference_number_view, "field 'conferenceNumberView'");
  }

  /**
   * Must cover exactly the fields set in inject; a field skipped here would keep pointing at an
   * old view after the fragment's view is destroyed.
   */
  public static void reset(no.norsavik.minside.frontpage.conference.showconference.ShowConferenceFragment target) {
    target.closeConferenceButton = null;
    target.callConferenceButton = null;
    target.shareEmailButton = null;
    target.shareSmsButton = null;
    target.shareCalendarButton = null;
    target.shareClipboardButton = null;
    target.conferenceCodeView = null;
    target.conferenceTimeView = null;
    target.conferenceNumberView = null;
  }
}
