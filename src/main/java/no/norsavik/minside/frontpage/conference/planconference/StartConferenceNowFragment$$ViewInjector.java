/*
 * Binds each view field of StartConferenceNowFragment to a view in its inflated layout and clears
 * those fields again. The fragment calls ButterKnife.inject right after inflating its layout,
 * which runs inject here: it looks up eleven views in source through the finder, casts each one
 * and stores it on target. ButterKnife.reset in onDestroyView runs reset, which sets the same
 * eleven fields back to null.
 */
package no.norsavik.minside.frontpage.conference.planconference;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.InputTextField;

public class StartConferenceNowFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final StartConferenceNowFragment target, Object source) {
        target.closeButton = (ImageView) finder.findRequiredView(source, R.id.close_start_conference_button, "field 'closeButton'");
        target.addParticipantsButton = (ImageView) finder.findRequiredView(source, R.id.add_participants_button, "field 'addParticipantsButton'");
        target.startConferenceButton = (TextView) finder.findRequiredView(source, R.id.start_conference_button, "field 'startConferenceButton'");
        target.participantListView = (RecyclerView) finder.findRequiredView(source, R.id.participant_list, "field 'participantListView'");
        target.participantsPlaceholder = (TextView) finder.findRequiredView(source, R.id.no_participants_placeholder, "field 'participantsPlaceholder'");
        target.addPhoneNumberView = (RelativeLayout) finder.findRequiredView(source, R.id.add_phone_number_view, "field 'addPhoneNumberView'");
        // The field phoneNumberInputView is bound to the view with ID
        // transfer_call_number_input_field, matching its @InjectView annotation in the fragment.
        target.phoneNumberInputView = (InputTextField) finder.findRequiredView(source, R.id.transfer_call_number_input_field, "field 'phoneNumberInputView'");
        target.clearTextButton = (ImageView) finder.findRequiredView(source, R.id.clear_search_text_button, "field 'clearTextButton'");
        target.selectFromContactsButton = (ImageView) finder.findRequiredView(source, R.id.contacts_button, "field 'selectFromContactsButton'");
        target.progressBar = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_start_conference, "field 'progressBar'");
        target.emptyFallbackBackground = (EmptyFallbackBackground) finder.findRequiredView(source, R.id.empty_fallback_background, "field 'emptyFallbackBackground'");
    }

    /**
     * After this runs, any view handler or subscriber that still touches these fields would get a
     * NullPointerException, so the fragment unsubscribes its streams before calling reset.
     */
    public static void reset(StartConferenceNowFragment target) {
        target.closeButton = null;
        target.addParticipantsButton = null;
        target.startConferenceButton = null;
        target.participantListView = null;
        target.participantsPlaceholder = null;
        target.addPhoneNumberView = null;
        target.phoneNumberInputView = null;
        target.clearTextButton = null;
        target.selectFromContactsButton = null;
        target.progressBar = null;
        target.emptyFallbackBackground = null;
    }
}
