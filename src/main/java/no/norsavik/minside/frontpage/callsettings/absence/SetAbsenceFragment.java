/*
 * Screen for editing an absence: a reason, an action, and either start and end times or, in
 * quick-settings mode, a duration. The MODE argument picks the heading, which rows show, how the
 * pickers behave and what the save button does. onCreateView loads the stored reason and action
 * lists from shared preferences and injects views. initValues then fills an AbsenceUIModel.Builder
 * plus startDate and endDate from the current absence or quick setting. The list popups and the
 * date and time pickers then update the builder, the two dates and the shown text together. Saving
 * either writes the built model to preferences and signals listeners, or sends an absence whose
 * start is more than five minutes ahead to the absence service; both paths go back after a delay.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AddAbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceActionModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceReasonModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.callsettings.CallsettingsView;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.QuickChoiceSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UpdateFutureAbsenceSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.DateTimeConverter;
import no.norsavik.minside.util.Util;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.android.schedulers.AndroidSchedulers;

public class SetAbsenceFragment extends Fragment {
  /**
   * Pattern for the start and end strings held in builder and in stored JSON: date and time with a
   * numeric zone offset. The service path reparses these strings with DateTime.parse.
   */
  public static final   String   DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
  /**
   * MODE_KEY holds one of the three MODE_ values. In the heading and label choices, any value
   * other than 0 or 1 is handled like plan absence.
   */
  public static final          int    MODE_QUICK_SETTINGS = 0;
  private static final         String SCREEN_NAME         = "Set absence settings";
  /**
   * Tags put on the reason and action rows, so that showPopup and its click listener can tell
   * which list a popup serves.
   */
  private static final         String REASONS             = "REASONS";
  private static final         String ACTIONS             = "ACTIONS";
  public static final          int    MODE_SET_ABSENCE    = 1;
  public static final          String MODE_KEY            = "MODE";
  public static final          int    MODE_PLAN_ABSENCE   = 2;

  @InjectView(R.id.absence_reasons) LinearLayout absenceReasons;
  @InjectView(R.id.close_set_absent_fragment) ImageView closeFragment;
  @InjectView(R.id.open_about_availabilty_absence_btn)
  RelativeLayout openAboutAbsenceAvailability;
  @InjectView(R.id.absence_actions) LinearLayout absenceActions;
  @InjectView(R.id.absence_start) LinearLayout   absenceStart;
  @InjectView(R.id.absence_end) LinearLayout     absenceEnd;
  /**
   * Created once in initValues, opened by the row click listeners, and dismissed by the back
   * listener.
   */
  private                      ListPopupWindow    reasonPopup, actionPopup;
  @InjectView(R.id.absence_time_end_header) TextView               absenceEndHeader;
  @InjectView(R.id.absence_time_start_body) TextView               startTime;
  @InjectView(R.id.absence_time_end_body) TextView                 endTime;
  @InjectView(R.id.absence_reason_body) TextView                   absenceReasonBody;
  @InjectView(R.id.absence_action_body) TextView                   absenceActionBody;
  @InjectView(R.id.activate_absence_setting_btn) TextView          activate;
  @InjectView(R.id.absence_reasons_anchor) View                    reasonAnchor;
  @InjectView(R.id.absence_actions_anchor) View                    actionsAnchor;
  @InjectView(R.id.progress_set_absence) ProgressView              setAbsenceProgress;
  @InjectView(R.id.absent_heading) TextView                        heading;
  private                      DateTimeFormatter                   dateFormatter;
  /**
   * Private QUICK_SETTINGS preferences. SETTINGS is read on create; CURRENT_ABSENT_QUICK_SETTING
   * or CURRENT_ABSENT_SETTING is written on save.
   */
  private SharedPreferences mPrefs;
  /**
   * Kept so that the save paths serialise DateTime with the same DateTimeConverter used to read
   * settings.
   */
  private GsonBuilder  gsonBuilder;
  /**
   * Reason and action lists read from SETTINGS. Popup positions index straight into these lists,
   * so the lists must not change after the popups are built.
   */
  private AbsenceSettingsModel settings;
  private int                  displayMode;
  /**
   * Holds the choice being edited. Popup picks and time-picker saves write into it, and both save
   * handlers build from it.
   */
  private AbsenceUIModel.Builder builder;
  /**
   * Working start and end of the absence. Builder sees them only when they are formatted in
   * initValues or on a time-picker save, so a date-picker step alone changes these fields but not
   * builder's strings.
   */
  private       DateTime             endDate;
  private       DateTime             startDate;
  private NavigationControlSignal.BackPressedListener backPressedListener;

  public SetAbsenceFragment() {
    final SetAbsenceFragment fragment = this;

    // Registered only between onResume and onPause. On back it navigates back, dismisses either
    // popup that exists, and returns true.
    backPressedListener = () -> {
      NavigationControlSignal.back();

      if (fragment.actionPopup != null) {
        fragment.actionPopup.dismiss();
      }

      if (fragment.reasonPopup != null) {
        fragment.reasonPopup.dismiss();
      }

      return true;
    };
  }

  /**
   * The empty argument bundle keeps getArguments() non-null in onCreateView. MODE then reads as 0
   * (quick settings) unless a caller puts a MODE value into the bundle.
   */
  public static Fragment newInstance() {
    Fragment fragment = new SetAbsenceFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_set_absence, container, false);
    mPrefs      = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
    gsonBuilder = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter());
    Gson gson = gsonBuilder.create();
    // The SETTINGS entry has to exist before this screen opens, because initValues reads its lists
    // straight away.
    settings = gson.fromJson(mPrefs.getString("SETTINGS", ""), AbsenceSettingsModel.class);
    displayMode = getArguments().getInt(MODE_KEY);
    builder     = new AbsenceUIModel.Builder();
    // Views are injected before initValues, which writes to them.
    ButterKnife.inject(this, view);
    initValues();
    super.onCreateView(inflater, container, savedInstanceState);

    // The click handlers use the popups created in initValues, so this call comes after it.
    initClickers();

    if (displayMode == MODE_QUICK_SETTINGS) {
      heading.setText(R.string.standard_absence);
    } else if (displayMode == MODE_SET_ABSENCE) {
      heading.setText(getResources().getString(R.string.set_as_absent));
    } else {
      heading.setText(R.string.plan_absence);
    }

    return view;
  }

  /**
   * Picks the absence to start from and copies its names and ids into builder, falling back to
   * defaults. It then derives startDate and endDate, fills the text views, and builds both popups.
   */
  private void initValues() {
    // Remove the reason with id 0 from absenceReasons
    if (settings.getAbsenceReasons().size() > 0) {
      // Keeps the index of the last entry with id "0". The removal happens after the loop, so the
      // list is not changed while it is being iterated.
      int indexOfToday = -1;
      List<AbsenceReasonModel> absenceReasons = settings.getAbsenceReasons();

      for (AbsenceReasonModel model : absenceReasons) {
        if (model.getId().equals("0")) {
          indexOfToday = absenceReasons.indexOf(model);
        }
      }

      if (indexOfToday >= 0) {
        settings.getAbsenceReasons().remove(indexOfToday);
      }
    }

    // Fallback reason, used below when the starting absence has no reason name.
    AbsenceReasonModel absenceReason = getMeetingModel();

    AbsenceUIModel currentAbsenceQuickSettings = null;

    boolean fromQuickSettings = false;
    // Quick mode always starts from the stored quick setting. Other modes start from the current
    // absence and fall back to the quick setting below, setting fromQuickSettings so that its
    // times are read as a span.
    if (displayMode == MODE_QUICK_SETTINGS) {
      currentAbsenceQuickSettings = CallsettingsView.getCurrentAbsenceQuickSettings(getActivity());
      fromQuickSettings = true;
    } else {
      currentAbsenceQuickSettings = CallsettingsView.getCurrentAbsenceSettings(getActivity());
    }

    // if user has no absence
    if (currentAbsenceQuickSettings == null) {
      currentAbsenceQuickSettings = CallsettingsView.getCurrentAbsenceQuickSettings
          (getActivity());
      fromQuickSettings = true;
    }

    // These texts are overwritten by showPopup below, which shows the matched list entry, or the
    // first entry when no name matches.
    absenceActionBody.setText(currentAbsenceQuickSettings.getActionName());

    absenceReasonBody.setText(currentAbsenceQuickSettings.getReasonName());

    // A missing action name falls back to the actions entry at index 1, so that list needs at
    // least two entries. A missing reason name falls back to getMeetingModel.
    if (currentAbsenceQuickSettings.getActionName() == null) {
      // if value is null -> set default
      builder.setActionName(settings.getAbsenceActions().get(1).getValue());
      builder.setActionId(settings.getAbsenceActions().get(1).getId());
    } else {

      builder.setActionName(currentAbsenceQuickSettings.getActionName());
      builder.setActionId(currentAbsenceQuickSettings.getActionId());
    }

    if (currentAbsenceQuickSettings.getReasonName() == null) {
      // if value is null -> set default
      builder.setReasonName(absenceReason.getValue());
      builder.setReasonId(absenceReason.getId());
    } else {
      builder.setReasonName(currentAbsenceQuickSettings.getReasonName());
      builder.setReasonId(currentAbsenceQuickSettings.getReasonId());
    }

    // A quick setting stores a span, not fixed times. For example, a stored start S and end S+90
    // min give startDate now and endDate now+90 min. A current absence keeps its exact times. If
    // either time is missing, the span runs from now to one hour later.
    if (currentAbsenceQuickSettings.getStart() != null
        && currentAbsenceQuickSettings.getEnd() != null) {
      if (fromQuickSettings) {
        DateTime date1 = DateTime.parse(currentAbsenceQuickSettings.getStart());
        DateTime date2 = DateTime.parse(currentAbsenceQuickSettings.getEnd());

        Duration diff = new Duration(date1, date2);

        startDate = DateTime.now();
        endDate   = startDate.plus(diff);
      } else {
        startDate = DateTime.parse(currentAbsenceQuickSettings.getStart());
        endDate   = DateTime.parse(currentAbsenceQuickSettings.getEnd());
      }
    } else {
      startDate = DateTime.now();
      endDate   = startDate.plusHours(1);
    }

    dateFormatter = DateTimeFormat.forPattern(DATE_FORMAT_PATTERN);
    startTime.setText(Util.getDateFormatString(startDate, getContext()));

    // Quick mode shows the end as the span from start to end through getDurationString; other
    // modes show the end as a date.
    if (displayMode == MODE_QUICK_SETTINGS) {
      Duration difference = new Duration(startDate, endDate);
      endTime.setText(Util.getDurationString(difference));
    } else {
      endTime.setText(Util.getDateFormatString(endDate, getContext()));
    }

    // Builder holds both times as pattern strings from here on, even if the user changes nothing.
    builder.setStart(dateFormatter.print(startDate));
    builder.setEnd(dateFormatter.print(endDate));

    // showPopup reads these tags to decide which list to load, so the tags are set before the
    // popups are built.
    absenceActions.setTag(ACTIONS);
    absenceReasons.setTag(REASONS);
    if (displayMode == MODE_QUICK_SETTINGS) {
      absenceStart.setVisibility(View.GONE);
      absenceEndHeader.setText(R.string.duration);
    } else if (displayMode == MODE_SET_ABSENCE) {
      absenceStart.setVisibility(View.VISIBLE);
      absenceEndHeader.setText(getResources().getString(R.string.absence_ends));
    } else {
      absenceStart.setVisibility(View.VISIBLE);
      absenceEndHeader.setText(getResources().getString(R.string.absence_ends));
    }

    // Both calls get the same pair of names; showPopup uses the reason name for the reason list
    // and the action name for the action list. The matched entry is preselected and shown, but
    // builder ids are not touched here.
    actionPopup =
        showPopup(absenceActions, currentAbsenceQuickSettings.getReasonName(),  currentAbsenceQuickSettings.getActionName());
    reasonPopup =
        showPopup(absenceReasons, currentAbsenceQuickSettings.getReasonName(),  currentAbsenceQuickSettings.getActionName());

    if (displayMode == MODE_QUICK_SETTINGS) {
      activate.setText(getResources().getString(R.string.use_as_quick_choice));
    } else {
      activate.setText(getResources().getString(R.string.save));
    }
  }

  /**
   * Returns the reason with id "1", or the first reason when none has that id. With an empty
   * reason list, the loop does not run and get(0) throws.
   */
  private AbsenceReasonModel getMeetingModel() {
    for (AbsenceReasonModel model : settings.getAbsenceReasons()) {
      if (model.getId().equals("1")) {
        return model;
      }
    }

    return settings.getAbsenceReasons().get(0);
  }

  /**
   * Each row is disabled while its popup is open and re-enabled by the popup's dismiss listener,
   * so a second tap cannot reopen it meanwhile.
   */
  private void initClickers() {
    final SetAbsenceFragment fragment = this;
    absenceReasons.setOnClickListener(v -> {
      fragment.absenceReasons.setEnabled(false);
      fragment.reasonPopup.show();
    });
    absenceActions.setOnClickListener(v -> {
      fragment.absenceActions.setEnabled(false);
      // Every opening of the action list highlights position 1, the same default index initValues
      // uses, whatever action is currently chosen.
      fragment.actionPopup.setSelection(1);
      fragment.actionPopup.show();
    });
    closeFragment.setOnClickListener(v -> NavigationControlSignal.back());
    absenceStart.setOnClickListener(v -> fragment.showDatePicker(true));
    // In quick mode the end row edits a duration, so it opens the time picker directly with no
    // date step.
    absenceEnd.setOnClickListener(v -> {
      if (fragment.displayMode == MODE_QUICK_SETTINGS) {
        fragment.showTimePicker(false);
      } else {
        fragment.showDatePicker(false);
      }
    });
    openAboutAbsenceAvailability.setOnClickListener(v -> NavigationControlSignal.showAbsentAvailableInfo());
    // Set and plan modes share one path, which later chooses by start time whether to call the
    // service. A mode value outside the three constants does nothing here.
    activate.setOnClickListener(v -> {
      if (fragment.displayMode == MODE_SET_ABSENCE) {
        fragment.activateButtonClicked();
      } else if (fragment.displayMode == MODE_PLAN_ABSENCE) {
        fragment.activateButtonClicked();
      } else if (fragment.displayMode == MODE_QUICK_SETTINGS) {
        fragment.quickSwitchButtonClicked();
      }
    });
  }

  /**
   * Copies the edited choice, including forwarding and colleague numbers, into a new model and
   * stores it as JSON under CURRENT_ABSENT_QUICK_SETTING. Start and end keep their absolute
   * strings; initValues later turns them back into a span.
   */
  private void quickSwitchButtonClicked() {
    AbsenceUIModel absence = builder.build();

    // Trigger setup of absent setting
    Gson gson = gsonBuilder.create();
    // Store
    AbsenceUIModel uiModel = AbsenceUIModel.builder().setActionId(absence.getActionId())
        .setEnd(absence.getEnd()).setStart(absence.getStart()).setReasonId(absence.getReasonId())
        .setId(absence.getId()).setReasonName(absence.getReasonName())
        .setActionName(absence.getActionName())
        .setForwardingNumber(absence.getForwardingNumber())
        .setColleagueNumber(absence.getColleagueNumber()).build();

    // commit writes synchronously, so the update signal that follows can read the new value.
    mPrefs.edit().putString("CURRENT_ABSENT_QUICK_SETTING", gson.toJson(uiModel)).commit();

    QuickChoiceSignal.updateQuicksettings();

    // Back navigation runs 500 ms later, through a Handler on the current thread's Looper.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        NavigationControlSignal.back();
      }
    }, 500);
  }

  /**
   * If end is before start, the end date picker reopens with an error and nothing is saved.
   * Otherwise the absence is sent to the service as planned when its start is more than five
   * minutes ahead, or is stored locally as the current absence.
   */
  private void activateButtonClicked() {
    if (endDate.isBefore(startDate)) {
      showDatePicker(false);
      ShowSnackbarSignal.showMessage(getActivity().getString(R.string.error_end_before_start));
      return;
    }

    final AbsenceUIModel absence = builder.build();

    AddAbsenceDO absenceDO = new AddAbsenceDO(absence.getStart(),
        absence.getEnd(), absence.getActionId(), absence.getReasonId(), null, null);

    // Parses builder's start string, which matches startDate only as of initValues or the last
    // time-picker save. For example, a start ten minutes from now goes to the service, while a
    // start three minutes from now is stored locally.
    if (DateTime.parse(absenceDO.getStartTime())
        .isAfter(DateTime.now().plusMinutes(5))) {

      setAbsenceProgress.start();

      final SetAbsenceFragment fragment = this;
      // The result is handled on the main thread. On error the spinner stops and a message shows,
      // and the screen stays open.
      IceApiManager.get().getAddRemoveAbsenceService().addAbsence(absenceDO)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(absenceModels -> fragment.onAbsenceSet(absenceModels), e -> {
            ShowSnackbarSignal.showMessage("Error setting absence");

            fragment.setAbsenceProgress.stop();
          });
    } else {
      // Trigger setup of absent setting
      Gson gson = gsonBuilder.create();
      // Store
      AbsenceUIModel uiModel = AbsenceUIModel.builder().setActionId(absence.getActionId())
          .setActionName(absence.getActionName()).setEnd(absence.getEnd())
          .setStart(absence.getStart()).setReasonId(absence.getReasonId())
          .setReasonName(absence.getReasonName()).setId(absence.getId())
          .build();
      // Unlike the quick-setting save, this path copies no forwarding or colleague numbers, so the
      // stored model lacks them.
      mPrefs.edit().putString("CURRENT_ABSENT_SETTING", gson.toJson(uiModel))
          .commit();

      QuickChoiceSignal.updateAbsenceSetting();

      new Handler().postDelayed(new Runnable() {
        public void run() {
          NavigationControlSignal.back();
        }
      }, 500);
    }
  }

  /**
   * Signals listeners for future absences, stops the spinner, shows the start text lowercased
   * inside a message, and goes back after 500 ms.
   */
  private void onAbsenceSet(List<AbsenceModel> absenceModels) {
    UpdateFutureAbsenceSignal.update();
    setAbsenceProgress.stop();
    ShowSnackbarSignal.showMessage(
        getContext().getString(R.string.planned_absence_set,
            startTime.getText().toString().toLowerCase()));

    new Handler().postDelayed(new Runnable() {
      public void run() {
        NavigationControlSignal.back();
      }
    }, 500);
  }

  /**
   * Saving a date sets that field to midnight of the picked day; the time is chosen afterwards in
   * showTimePicker. "No" leaves start and end as they were.
   */
  private void showDatePicker(boolean isStartDate) {
    DateTime now = DateTime.now();

    final SetAbsenceFragment fragment = this;
    // The picker's month is zero-based and Joda's is one-based, hence the +1; picker month 0
    // becomes January (1).
    DatePickerDialog.OnDateSetListener odl = (view1, year, monthOfYear, dayOfMonth) -> {
      if (isStartDate) {
        fragment.startDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
      } else {
        fragment.endDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
      }
    };

    // Opens on today. The updateDate call below moves it to the start day when the end is being
    // picked.
    final DatePickerDialog datePickerDialog =
        new DatePickerDialog(getActivity(), R.style.datepicker_conference, odl, now.getYear(),
            now.getMonthOfYear() - 1, now.getDayOfMonth());

    DatePicker datePicker = datePickerDialog.getDatePicker();

    Window window = datePickerDialog.getWindow();
    window.setBackgroundDrawableResource(R.color.offwhite);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setDimAmount(0.7f);
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.save),
        (dialogInterface, i) -> {
          // Calls the listener with the picker's current values. If end now lies before start, end
          // becomes start plus one hour. Then the time picker for the same field opens.
          dialogInterface.dismiss();
          odl.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
              datePicker.getDayOfMonth());
          if (fragment.endDate.isBefore(fragment.startDate)) {
            fragment.endDate = fragment.startDate.plusHours(1);
          }
          fragment.showTimePicker(isStartDate);
        });

    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        getResources().getString(R.string.no), (dialogInterface, which) -> dialogInterface.dismiss());

    // The end picker opens on the start's day rather than on the current end day.
    if (isStartDate) {
      datePickerDialog.updateDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
    } else {
      datePickerDialog.updateDate(fragment.startDate.getYear(),
          fragment.startDate.getMonthOfYear() - 1, fragment.startDate.getDayOfMonth());
    }

    datePickerDialog.show();
  }

  /**
   * The dialog is shown before the fields and picker are adjusted below. Those adjustments run as
   * the dialog opens, so startDate and endDate already change before Save or No is pressed.
   */
  private void showTimePicker(boolean isStartTime) {
    final TimePicker picker = new TimePicker(getContext(), null, 0,
        R.style.timepicker_conference);
    picker.setIs24HourView(true);
    // setHour and setMinute on TimePicker need API level 23 or later.
    picker.setHour(0);
    picker.setMinute(0);

    final SetAbsenceFragment fragment = this;
    final AlertDialog alertDialog =
        new AlertDialog.Builder(getContext()).setPositiveButton(R.string.save, (dialogInterface, i) -> {
          if (isStartTime) {
            fragment.startDate =
                new DateTime(fragment.startDate.getYear(), fragment.startDate.getMonthOfYear(),
                    fragment.startDate.getDayOfMonth(), picker.getHour(), picker.getMinute());
          } else {
            if (fragment.displayMode == MODE_QUICK_SETTINGS) {
              fragment.endDate = new DateTime(fragment.startDate);
              fragment.endDate = fragment.endDate.plusHours(picker.getHour());
              fragment.endDate = fragment.endDate.plusMinutes(picker.getMinute());
            } else {
              fragment.endDate =
                  new DateTime(fragment.endDate.getYear(), fragment.endDate.getMonthOfYear(),
                      fragment.endDate.getDayOfMonth(), picker.getHour(), picker.getMinute());
            }
          }

          // An end before start is replaced by start plus one hour; for example, start 14:00 with
          // end 13:00 becomes end 15:00.
          if (fragment.endDate.isBefore(fragment.startDate)) {
            fragment.endDate = fragment.startDate.plusHours(1);
            picker.setMinute(fragment.endDate.getMinuteOfHour());
            picker.setHour(fragment.endDate.getHourOfDay());
          }

          // Builder and the shown texts are refreshed from the fields only here, when Save is
          // pressed.
          fragment.builder.setStart(fragment.dateFormatter.print(fragment.startDate));
          fragment.startTime.setText(Util.getDateFormatString(fragment.startDate, getContext()));

          fragment.builder.setEnd(fragment.dateFormatter.print(fragment.endDate));
          if (fragment.displayMode == MODE_QUICK_SETTINGS) {
            Duration diff = new Duration(fragment.startDate, fragment.endDate);
            fragment.endTime.setText(Util.getDurationString(diff));
          } else {
            fragment.endTime.setText(Util.getDateFormatString(fragment.endDate, getContext()));
          }
        }).setNegativeButton(R.string.no, (dialogInterface, i) -> Log.d("Picker", "Cancelled!")).setView(picker).show();

    DateTime now = DateTime.now();

    // For the start, the clock time is reset to now on the chosen day. A start picked for day X at
    // 00:00 becomes X at the current hour and minute.
    if (isStartTime) {
      fragment.startDate =
          new DateTime(fragment.startDate.getYear(), fragment.startDate.getMonthOfYear(),
              fragment.startDate.getDayOfMonth(), now.getHourOfDay(), now.getMinuteOfHour());
    }
    // End keeps its own day but takes the clock time one hour after start: start 14:20, end on
    // day Y becomes Y 15:20; start 23:30 gives Y 00:30.
    DateTime hourAfterStart = fragment.startDate.plusHours(1);
    fragment.endDate =
        new DateTime(fragment.endDate.getYear(), fragment.endDate.getMonthOfYear(),
            fragment.endDate.getDayOfMonth(), hourAfterStart.getHourOfDay(),
            hourAfterStart.getMinuteOfHour());

    // Quick mode preselects 1:00, which the save handler reads as a one-hour duration.
    if (displayMode == MODE_QUICK_SETTINGS) {
      picker.setMinute(0);
      picker.setHour(1);
    } else if (isStartTime) {
      picker.setMinute(fragment.startDate.getMinuteOfHour());
      picker.setHour(fragment.startDate.getHourOfDay());
    } else {
      picker.setMinute(fragment.endDate.getMinuteOfHour());
      picker.setHour(fragment.endDate.getHourOfDay());
    }

    // The window is available here because show() has already been called above.
    Window window = alertDialog.getWindow();
    window.setBackgroundDrawableResource(R.color.offwhite);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setDimAmount(0.7f);
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Builds a list popup of reason or action names, chosen by the anchor's tag and placed on the
   * matching anchor view. The entry whose value equals the given current name is preselected and
   * written to its body text; with no match, index 0 is used. A click copies the chosen entry's id
   * and name into builder and the body text, then dismisses the popup after 100 ms.
   */
  public ListPopupWindow showPopup(final View anchor, String currentReason, String currentAction) {
    final ListPopupWindow popup = new ListPopupWindow(getContext());
    List<String> values = new ArrayList<>();
    int selectedReasonIndex = 0;
    int selectedActionIndex = 0;

    if (anchor.getTag().equals(REASONS)) {
      popup.setAnchorView(reasonAnchor);
      for (AbsenceReasonModel model : settings.getAbsenceReasons()) {
        values.add(model.getValue());
        if (model.getValue().equals(currentReason)) {
          // indexOf returns the first equal string, so among duplicate names the first one is
          // selected.
          selectedReasonIndex = values.indexOf(model.getValue());
        }
      }
    } else if (anchor.getTag().equals(ACTIONS)) {
      popup.setAnchorView(actionsAnchor);
      for (AbsenceActionModel model : settings.getAbsenceActions()) {
        values.add(model.getValue());
        if (model.getValue().equals(currentAction)) {
          selectedActionIndex = values.indexOf(model.getValue());
        }
      }
    }

    popup.setListSelector(getResources().getDrawable(R.color.transparent));
    popup.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, values));
    if (anchor.getTag().equals(REASONS)) {
      absenceReasonBody.setText(settings.getAbsenceReasons().get(selectedReasonIndex).getValue());
      popup.setSelection(selectedReasonIndex);
    } else if (anchor.getTag().equals(ACTIONS)) {
      absenceActionBody.setText(settings.getAbsenceActions().get(selectedActionIndex).getValue());
      popup.setSelection(selectedActionIndex);
    }

    final SetAbsenceFragment fragment = this;
    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // position indexes the settings lists directly. This matches values because both were filled
      // from the same lists in the same order.
      public void onItemClick(AdapterView<?> parent, View listView, final int position, long id) {
        if (anchor.getTag().equals(REASONS)) {
          fragment.builder.setReasonId(fragment.settings.getAbsenceReasons().get(position).getId());
          fragment.builder
              .setReasonName(fragment.settings.getAbsenceReasons().get(position).getValue());
          fragment.absenceReasonBody
              .setText(fragment.settings.getAbsenceReasons().get(position).getValue());
          // Writes through the fragment's popup field, which initValues assigns for both lists
          // before any click can happen.
          fragment.reasonPopup.setSelection(position);
        } else if (anchor.getTag().equals(ACTIONS)) {
          fragment.builder.setActionId(fragment.settings.getAbsenceActions().get(position).getId());
          fragment.builder
              .setActionName(fragment.settings.getAbsenceActions().get(position).getValue());
          fragment.absenceActionBody
              .setText(fragment.settings.getAbsenceActions().get(position).getValue());
          fragment.actionPopup.setSelection(position);
        }

        anchor.postDelayed(new Runnable() {
          @Override public void run() {
            popup.dismiss();
          }
        }, 100);
      }
    });

    // Re-enables the row 50 ms after dismissal. Together with the disable in initClickers, this
    // stops the row from reopening the popup while it is showing.
    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        anchor.postDelayed(new Runnable() {
          @Override public void run() {
            anchor.setEnabled(true);
          }
        }, 50);
      }
    });

    return popup;
  }

  /**
   * The back listener is active only while the fragment is resumed; onPause removes the same
   * instance.
   */
  @Override public void onResume() {
    super.onResume();
    NavigationControlSignal.addBackPressedListener(backPressedListener);
    TrackerSignal.trackScreen(SCREEN_NAME);
  }

  @Override public void onPause() {
    NavigationControlSignal.removeBackPressedListener(backPressedListener);
    super.onPause();
  }
}
