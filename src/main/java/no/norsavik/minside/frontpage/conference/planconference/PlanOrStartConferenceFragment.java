/*
 * Shows a chooser for starting a conference now or planning one. Planning runs in two dialog steps
 * that share conferenceAddDate: showDatePicker clears it and records the picked day at midnight,
 * and its Save button opens showTimePicker, which adds hour and minute and schedules the
 * conference through ConferenceSignal. Cancel in either dialog, the close button and a tap on the
 * background all call NavigationControlSignal.back(). Between resume and pause the fragment
 * registers a back-press listener that also goes back and reports the press as handled.
 */
package no.norsavik.minside.frontpage.conference.planconference;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;
import no.norsavik.minside.signals.ConferenceSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import org.joda.time.DateTime;

public class PlanOrStartConferenceFragment extends Fragment {
    @InjectView(R.id.close_plan_or_add_conference_button)
    LinearLayout closeButton;
    @InjectView(R.id.start_conference_now_button)
    LinearLayout startConferenceNowButton;
    @InjectView(R.id.plan_conference_button)
    LinearLayout planConferenceButton;

    private ViewGroup root;
    private DateTime conferenceAddDate;

    /**
     * Returning true reports the back press as handled after navigating back itself.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener =
            () -> {
                NavigationControlSignal.back();
                return true;
            };

    public PlanOrStartConferenceFragment() {
    }

    public static PlanOrStartConferenceFragment newInstance() {
        return new PlanOrStartConferenceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_plan_or_start_conference, container, false);
        // Views must be injected before initialiseButtons, which attaches listeners to them and to
        // root.
        ButterKnife.inject(this, root);
        initialiseButtons();
        return root;
    }

    private void initialiseButtons() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.back();
            }
        });
        startConferenceNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser closes, as it does for a planned conference, so the start screen
                // goes back to the front page.
                NavigationControlSignal.back();
                NavigationControlSignal.startConference();
            }
        });
        planConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the two-step planning flow; the chooser stays until a dialog button calls
                // back().
                showDatePicker();

            }
        });

        //Makes the background of the view touchable, so that the user can close the chooser.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.back();
            }
        });
    }

    private void showTimePicker() {
        // The time picker is built in code with the conference style and then set as the dialog's
        // content view.
        final TimePicker tp = new TimePicker(getContext(), null, 0, R.style.timepicker_conference);
        tp.setIs24HourView(true);
        // Defaults to 09:00 in 24-hour form until the user changes it.
        tp.setHour(9);
        tp.setMinute(0);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.save,
                        (dialog1, which) -> {
                            // Keeps the day from the date step and replaces its midnight time,
                            // e.g. 14 March 00:00 with 13:30 picked gives 14 March 13:30. The date
                            // step's Save handler fills conferenceAddDate before opening this
                            // dialog.
                            conferenceAddDate = new DateTime(
                                    conferenceAddDate.getYear(),
                                    conferenceAddDate.getMonthOfYear(),
                                    conferenceAddDate.getDayOfMonth(),
                                    tp.getHour(),
                                    tp.getMinute()
                            );
                            // The chooser closes before scheduling, the same order as when
                            // starting a conference now.
                            NavigationControlSignal.back();
                            ConferenceSignal.scheduleConference(conferenceAddDate);
                        })
                .setNegativeButton(R.string.no, (dialog12, which) -> NavigationControlSignal.back())
                .setView(tp)
                .show();
        // Window styling is applied after show(), giving the same off-white, 70% dimmed,
        // content-sized look as the date dialog.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.offwhite);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.7f);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showDatePicker() {
        DateTime today = DateTime.now();
        // Cleared so a date left from an earlier planning run is not taken as a new pick.
        conferenceAddDate = null;
        DatePickerDialog.OnDateSetListener listener =
                (view, year, monthOfYear, dayOfMonth)
                        -> conferenceAddDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                R.style.datepicker_conference,
                listener,
                today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()
        );
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.offwhite);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.7f);
        //Dialog will wrap the given size
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Re-initialises the picker with a change listener, so each date the user moves to is
        // stored at once and the Save handler below can read it.
        dialog.getDatePicker().init(
                today.getYear(),
                today.getMonthOfYear() - 1,
                today.getDayOfMonth(), (view, year, monthOfYear, dayOfMonth)
                        -> conferenceAddDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.save),
                (dialog1, which) -> {
                    dialog1.dismiss();
                    // Null means the user saved without changing the date, so today at midnight is
                    // used; today.getMonthOfYear() is already 1-based here.
                    if (conferenceAddDate == null) {
                        conferenceAddDate =
                                new DateTime(
                                        today.getYear(),
                                        today.getMonthOfYear(),
                                        today.getDayOfMonth(),
                                        0,
                                        0
                                );
                    }
                    // The date dialog is dismissed first, then the time step opens.
                    showTimePicker();
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.no),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    NavigationControlSignal.back();
                });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here as well as in onPause, so the listener is gone once the view is torn down.
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        // Clears the injected button fields through the view injector's reset.
        ButterKnife.reset(this);
    }

    private static final String SCREEN_NAME = "Plan Or Start Conference";

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause, so this listener is registered only between resume and
        // pause.
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        // The screen is reported to analytics on every resume, not only on first display.
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        super.onPause();
    }
}
