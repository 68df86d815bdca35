package no.norsavik.minside.frontpage.conference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import org.joda.time.DateTime;

/**
 * Builds the intents MainActivity starts to share a conference (calendar, mail, any app, SMS) and
 * to open the SMS composer. Each share carries the conference's invite heading and body, the same
 * texts the clipboard share copies. A null conference gives a null intent, which callers skip.
 */
public class ShareConferenceManager {

    private ShareConferenceManager() {
    }

    /**
     * A new calendar event from the start time for the conference's duration in minutes, e.g. a
     * 60-minute conference at 14:00 fills 14:00 to 15:00.
     */
    public static Intent getShareToCalendarIntent(ConferenceItem conference, Context context) {
        if (conference == null) {
            return null;
        }
        DateTime start = conference.getStartTime();
        DateTime end = start.plusMinutes(conference.getDuration().intValue());
        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getMillis())
                .putExtra(CalendarContract.Events.TITLE, conference.getConferenceInviteHeading(context))
                .putExtra(CalendarContract.Events.DESCRIPTION, conference.getConferenceInviteBody(context));
    }

    /**
     * Opens a mail app only (mailto: with no address), the heading as subject.
     */
    public static Intent getShareToMailIntent(ConferenceItem conference, Context context) {
        if (conference == null) {
            return null;
        }
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, conference.getConferenceInviteHeading(context))
                .putExtra(Intent.EXTRA_TEXT, conference.getConferenceInviteBody(context));
    }

    /**
     * Plain text to any app that takes it, offered in a chooser titled with the heading.
     */
    public static Intent getShareToGeneralIntent(ConferenceItem conference, Context context) {
        if (conference == null) {
            return null;
        }
        String heading = conference.getConferenceInviteHeading(context);
        Intent sendIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, heading)
                .putExtra(Intent.EXTRA_TEXT, conference.getConferenceInviteBody(context));
        return Intent.createChooser(sendIntent, heading);
    }

    /**
     * The SMS composer with no recipient and the invite body as the message.
     */
    public static Intent getShareToSmsIntent(ConferenceItem conference, Context context) {
        if (conference == null) {
            return null;
        }
        return getSendSmsIntent("", conference.getConferenceInviteBody(context), context);
    }

    /**
     * The SMS composer addressed to number with message filled in; the user still has to press
     * send (e.g. "8530" and "ALL" for the APN update from the internet-settings screen).
     */
    public static Intent getSendSmsIntent(String number, String message, Context context) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number != null ? number : "")))
                .putExtra("sms_body", message);
    }
}
