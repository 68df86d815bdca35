/*
 * Shows one conference's PIN, start time and dial-in number, with buttons to close, call, or share
 * it by mail, SMS, calendar or clipboard. The conference arrives as a parcelable in the arguments
 * bundle and is read once in onCreateView, before the views are bound and filled. Each button only
 * emits a static signal carrying the conference or its phone number; other code does the actual
 * work. While the fragment is resumed, a back-press listener is registered so that a hardware back
 * press navigates back the same way the close button does.
 */
package no.norsavik.minside.frontpage.conference.showconference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashSet;
import java.util.Set;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.conference.ConferenceItem;
import no.norsavik.minside.signals.CallSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShareConferenceSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import org.joda.time.format.DateTimeFormat;

import rx.Subscription;

public class ShowConferenceFragment extends Fragment {

    /**
     * Arguments key under which the caller must store the ConferenceItem before the view is
     * created.
     */
    public static final String ARGUMENTS_KEY_CONFERENCE_DETAILS = "ARGUMENTS_KEY_CONFERENCE_DETAILS";
    private static final String SCREEN_NAME="Show Conference Details";

    @InjectView(R.id.close_conference_button)
    RelativeLayout closeConferenceButton;
    @InjectView(R.id.call_conference_button)
    RelativeLayout callConferenceButton;
    @InjectView(R.id.share_mail_button)
    RelativeLayout shareEmailButton;
    @InjectView(R.id.share_sms_button)
    RelativeLayout shareSmsButton;
    @InjectView(R.id.share_calendar_button)
    RelativeLayout shareCalendarButton;
    @InjectView(R.id.share_copy_button)
    RelativeLayout shareClipboardButton;
    @InjectView(R.id.conference_code)
    TextView conferenceCodeView;
    @InjectView(R.id.conference_time)
    TextView conferenceTimeView;
    @InjectView(R.id.conference_number_view)
    TextView conferenceNumberView;

    private ViewGroup root;
    private ConferenceItem conferenceDetails;
    private Set<Subscription> subscriptions = new HashSet<>();

    /**
     * The arguments bundle starts empty, so the caller must put the conference under
     * ARGUMENTS_KEY_CONFERENCE_DETAILS; otherwise onCreateView falls back to ConferenceItem.EMPTY.
     */
    public static ShowConferenceFragment newInstance() {
        ShowConferenceFragment conferencedetails = new ShowConferenceFragment();
        conferencedetails.setArguments(new Bundle());
        return conferencedetails;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_show_conference_details, container, false);
        conferenceDetails = getArguments().getParcelable(ARGUMENTS_KEY_CONFERENCE_DETAILS);
        // Substituting EMPTY keeps initContentViews and the click handlers from dereferencing a
        // null conference when no conference was passed in.
        if (conferenceDetails == null)
            conferenceDetails = ConferenceItem.EMPTY;
        // Binding must happen before initialiseButtons and initContentViews, because both
        // dereference the injected fields.
        ButterKnife.inject(this, root);
        initialiseButtons();
        initContentViews();
        return root;
    }

    private void initContentViews() {
        conferenceCodeView.setText(conferenceDetails.getPin().toString());
        // The pattern prints the full weekday name, day of month with a dot, short month name, the
        // literal "kl" and 24-hour time, using the default locale's names.
        String formattedTimePlaceHolder = DateTimeFormat.forPattern("EEEE d. MMM 'kl' HH:mm").print(conferenceDetails.getStartTime());
        // Upper-cases only the first character, so a weekday that the locale prints in lowercase
        // starts the line with a capital. The pattern always yields a non-empty string, so
        // substring(0, 1) cannot fail here.
        String formattedTime = formattedTimePlaceHolder.substring(0, 1).toUpperCase() + formattedTimePlaceHolder.substring(1);
        conferenceTimeView.setText(formattedTime);
        conferenceNumberView.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(conferenceDetails.getPhoneNumber().toString()));
    }

    /**
     * Each listener reads conferenceDetails at click time and hands it, or its phone number, to a
     * signal; nothing is shared or performed inside this fragment.
     */
    private void initialiseButtons() {
        closeConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.back();
            }
        });
        callConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSignal.placeCall(conferenceDetails.getPhoneNumber());
            }
        });
        shareEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConferenceSignal.shareToMail(conferenceDetails);
            }
        });
        shareSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConferenceSignal.shareToSms(conferenceDetails);
            }
        });
        shareCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConferenceSignal.shareToCalendar(conferenceDetails);
            }
        });
        shareClipboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConferenceSignal.shareToClipboard(conferenceDetails);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound views via the injector's reset, so the fragment keeps no views from the
        // destroyed layout.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so back presses are routed
        // here only while this screen is in front.
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so the listener never outlives the resumed state.
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        super.onPause();
    }

    /**
     * Navigates back exactly like the close button and returns true.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };
}
