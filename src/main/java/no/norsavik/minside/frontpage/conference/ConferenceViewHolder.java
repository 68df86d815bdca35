/*
 * Binds one row of the conference list and animates rows in and out. setModel receives a
 * ConferenceListItem and picks a filling routine by the item's type code: headings get their
 * label, today's and later conferences get PIN, formatted phone number, start time and a day/month
 * badge, and trailers get nothing. Today rows offer a call button with black text on a yellow
 * oval, and later rows a share button with dark grey text on a grey oval. Tapping either kind of
 * conference row opens its details. Adds and removes slide the row by 30% of its height while
 * fading over 300 ms.
 */
package no.norsavik.minside.frontpage.conference;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.CallSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShareConferenceSignal;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConferenceViewHolder extends AnimateViewHolder {
    private TextView pinCodeView;
    private TextView phoneNumberView;
    private TextView timeOfdayView;
    private TextView dayOfMonthView;
    private TextView monthOfYearView;
    private TextView headingView;
    private ImageView shareButton;
    private ImageView callButton;
    private RelativeLayout dateDetailsView;
    /**
     * Item from the latest setModel call; each filling routine casts it to the concrete type its
     * type code implies.
     */
    private ConferenceListItem model;

    public ConferenceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void preAnimateAddImpl() {
        // Start state for an added row: shifted up by 30% of its height and fully transparent,
        // e.g. a 200 px row starts at -60 px, and animateAddImpl moves it on from here.
        ViewCompat.setTranslationY(itemView, -itemView.getHeight() * .3f);
        ViewCompat.setAlpha(itemView, 0);
    }

    @Override
    public void animateAddImpl(ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        // Slides back to the laid-out position and fades in over 300 ms, passing the animator's
        // listener on so it learns when the run ends.
        ViewCompat.animate(itemView)
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .setListener(viewPropertyAnimatorListener)
                .start();
    }

    @Override
    public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
        // Mirror of the add animation: rises 30% of the height while fading out over 300 ms.
        ViewCompat.animate(itemView)
                .translationY(-itemView.getHeight() * .3f)
                .alpha(0)
                .setDuration(300)
                .setListener(listener)
                .start();
    }


    /**
     * Needed on each bind, because a recycled holder keeps the views, text colours and listeners
     * of its previous item. The type code decides both the cast and which view ids are looked up,
     * so it has to match the inflated layout; an unknown code leaves the row untouched.
     */
    public void setModel(ConferenceListItem model) {
        this.model = model;
        // Item types: 2 = heading, 0 = today, 1 = later, 3 = trailer
        if (this.model.getItemType() == 2) {
            initializeAsHeadingItem();
        } else if (this.model.getItemType() == 0) {
            initializeAsTodayItem();
        } else if (this.model.getItemType() == 1) {
            initializeAsLaterItem();
        } else if (this.model.getItemType() == 3) {
            initializeAsTrailerItem();
        }
    }

    private void initializeAsTrailerItem() {

    }

    private void initializeAsTodayItem() {
        // Type code 0 implies a ConferenceItem; any other class fails the cast. Final so the click
        // listeners below capture this exact item.
        final ConferenceItem conferenceItem = (ConferenceItem) model;
        pinCodeView = ButterKnife.findById(itemView, R.id.pincode_view);
        pinCodeView.setText(conferenceItem.getPin().toString());

        phoneNumberView = ButterKnife.findById(itemView, R.id.phone_number_view);
        // The number is turned into a string and formatted for display, while the call button
        // below dials the unformatted number.
        phoneNumberView.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(conferenceItem.getPhoneNumber().toString()));

        // 24-hour clock, so a start at five past two in the afternoon shows as 14:05.
        DateTimeFormatter timeOfDayFormatter = DateTimeFormat.forPattern("HH:mm");
        timeOfdayView = ButterKnife.findById(itemView, R.id.time_of_day_view);
        timeOfdayView.setText(timeOfDayFormatter.print(conferenceItem.getStartTime()));

        callButton = ButterKnife.findById(itemView, R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSignal.placeCall(conferenceItem.getPhoneNumber());
            }
        });
        // Replaces the row's earlier click listener, so a recycled row opens the details of the
        // item bound now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.showConferenceDetails(conferenceItem);
            }
        });

        DateTimeFormatter dayOfMonthFormatter = DateTimeFormat.forPattern("dd");
        dayOfMonthView = ButterKnife.findById(itemView, R.id.day_of_month);
        dayOfMonthView.setText(dayOfMonthFormatter.print(conferenceItem.getStartTime()));
        // Colour is set on every bind rather than left to the layout, since the same views may
        // have shown a later item in dark grey.
        dayOfMonthView.setTextColor(itemView.getResources().getColor(R.color.black));

        DateTimeFormatter monthOfYearFormatter = DateTimeFormat.forPattern("MMM");
        monthOfYearView = ButterKnife.findById(itemView, R.id.month_of_year);
        // Short month name in the default locale, upper-cased with dots removed, e.g. "mar."
        // becomes "MAR".
        monthOfYearView.setText(monthOfYearFormatter
                .print(conferenceItem.getStartTime()).toUpperCase().replace(".", ""));
        monthOfYearView.setTextColor(itemView.getResources().getColor(R.color.black));

        dateDetailsView = ButterKnife.findById(itemView, R.id.date_details);

        // The yellow oval marks a conference today; the later branch sets the grey one on the same
        // view.
        dateDetailsView.setBackground(itemView.getResources().getDrawable(R.drawable.yellow_oval));
    }

    private void initializeAsLaterItem() {
        // Fills the same fields as the today branch, but with a share button in place of the call
        // button and grey styling.
        final ConferenceItem conferenceItem = (ConferenceItem) model;
        pinCodeView = ButterKnife.findById(itemView, R.id.pincode_view);
        pinCodeView.setText(conferenceItem.getPin().toString());
        phoneNumberView = ButterKnife.findById(itemView, R.id.phone_number_view);
        phoneNumberView.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(conferenceItem.getPhoneNumber().toString()));

        DateTimeFormatter timeOfDayFormatter = DateTimeFormat.forPattern("HH:mm");
        timeOfdayView = ButterKnife.findById(itemView, R.id.time_of_day_view);
        timeOfdayView.setText(timeOfDayFormatter.print(conferenceItem.getStartTime()));

        shareButton = ButterKnife.findById(itemView, R.id.share_conference_details);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole item to the share signal, not just its number or PIN.
                ShareConferenceSignal.shareToGeneral(conferenceItem);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.showConferenceDetails(conferenceItem);
            }
        });
        DateTimeFormatter dayOfMonthFormatter = DateTimeFormat.forPattern("dd");
        dayOfMonthView = ButterKnife.findById(itemView, R.id.day_of_month);
        dayOfMonthView.setText(dayOfMonthFormatter.print(conferenceItem.getStartTime()));
        dayOfMonthView.setTextColor(itemView.getResources().getColor(R.color.dark_grey));

        DateTimeFormatter monthOfYearFormatter = DateTimeFormat.forPattern("MMM");
        monthOfYearView = ButterKnife.findById(itemView, R.id.month_of_year);
        monthOfYearView.setText(monthOfYearFormatter
                .print(conferenceItem.getStartTime()).toUpperCase().replace(".", ""));
        monthOfYearView.setTextColor(itemView.getResources().getColor(R.color.dark_grey));

        dateDetailsView = ButterKnife.findById(itemView, R.id.date_details);
        dateDetailsView.setBackground(itemView.getResources().getDrawable(R.drawable.grey_oval));

    }

    private void initializeAsHeadingItem() {
        final ConferenceEntryHeadingItem conferenceEntryHeadingItem =
                (ConferenceEntryHeadingItem) model;
        headingView = ButterKnife.findById(itemView, R.id.conference_heading);
        // Any heading type other than TODAY falls back to the "later" label.
        headingView.setText(
                conferenceEntryHeadingItem.getHeading_type()
                        .equals(ConferenceItem.HEADING_TYPE.TODAY) ?
                        headingView.getContext().getResources().getString(R.string.today) :
                        headingView.getContext().getResources().getString(R.string.later));
    }
}
