/*
 * Hosts the main screen: it inflates a shell with a toolbar, an overflow popup menu and a content
 * area, puts a FrontpageViewController into that area, and drives a quick absent/available switch
 * in the toolbar. Quick choices arrive as QuickChoiceSignal events and are applied by reading JSON
 * strings from the QUICK_SETTINGS shared preferences, parsing them with Gson, validating their
 * action ids, and then either updating only the toolbar texts or also calling the absence
 * services. The CURRENT_ABSENT_SETTING and CURRENT_AVAILABLE_SETTING preferences are the shared
 * state, and a successful change to one side empties the other. User-info and phone-state
 * listening run from onResume to onPause, while the quick-choice subscription lives from
 * onCreateView to onDestroyView.
 */
package no.norsavik.minside.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.IceApp;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpageViewController;
import no.norsavik.minside.frontpage.callsettings.absence.AbsenceUIModel;
import no.norsavik.minside.frontpage.callsettings.availability.CurrentProfileModel;
import no.norsavik.minside.login.UserInfoUIModel;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.MenuControlSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.QuickChoiceSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UserLoggedInSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.transfer.TransferCallFragment;
import no.norsavik.minside.util.DateTimeConverter;
import no.norsavik.minside.util.Util;
import no.norsavik.minside.util.animatedswitch.AnimatedSwitch;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BaseFragment extends Fragment
{

    @InjectView(R.id.fragment_base_content_container) FrameLayout contentContainer;
    @InjectView(R.id.msisdn_textview) TextView msisdnField;
    @InjectView(R.id.fragment_base_topbar) Toolbar toolbar;
    @InjectView(R.id.topbar_quick_switch) AnimatedSwitch animatedSwitch;
    @InjectView(R.id.progress_topbar_quick_switch) ProgressView progress;
    @InjectView(R.id.absence_title) TextView title;
    @InjectView(R.id.transfer_call_button) ImageView transferCallButton;
    @InjectView(R.id.transfer_call_button_container) View transferCallButtonContainer;

    /**
     * Set to a single empty entry in onCreateView, so the popup list has exactly one row, and that
     * row's layout holds every menu entry.
     */
    String[] mPopupWindowItems;
    private ListPopupWindow mPopupWindow;
    private LayoutInflater mInflater;
    private RelativeLayout mOverflowMenu;
    private ContentViewController contentViewController;
    /**
     * Filled in onResume; onPause unsubscribes and clears every entry, so each resume starts
     * without leftover subscriptions.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private SharedPreferences mPrefs;

    private PhoneStateListener phoneStateListener;

    /**
     * quickChoiceSubscription is null whenever no quick choices are being received, and
     * userInfoChanged relies on that to avoid subscribing twice.
     */
    private Subscription setAbsentSubscription, setAvailableSubscription, quickChoiceSubscription;
    private CurrentProfileModel availableSetting;
    private Gson gson;
    /**
     * True while code, not the user, changes the switch. The switch listener then skips the server
     * call, and it resets the flag to false when it ends.
     */
    private boolean programmaticCheckedChanged = false;

    /**
     * Copies of the QUICK_SETTINGS preference strings, reloaded on each quick-choice signal; an
     * empty string means nothing is stored under that key.
     */
    private String absentQuickSettings, availableQuickSettings, availableCurrentSetting, absentCurrentSetting;
    private AddAbsenceDO theActualSetting;
    private AbsenceUIModel quickAbsentSettingsModel;
    /**
     * Last SETTINGS model parsed by setAsAbsent, which supplies the lists that map reason and
     * action ids to display names.
     */
    private AbsenceSettingsModel settings;
    private boolean lastSwitchState;
    private ActionBar actionbar;
    /**
     * reason and action hold names found by setAsAbsent, and its request callback reads them again
     * later to build the stored absence.
     */
    private String reason;
    private String action;
    private String absenceTimeString;
    private AppCompatActivity activity;

    /**
     * Lets one click on the overflow button toggle the popup between shown and hidden.
     */
    private boolean overflowMenuIsVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        // Must run before any injected field below is used.
        ButterKnife.inject(this, root);
        mPrefs = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        mPopupWindowItems = new String[]{""};
        activity = (AppCompatActivity)getActivity();




        // The switch is shown only for company subscriptions; userInfoChanged applies the same
        // rule again when fresh user info arrives.
        if(PreferenceManager.get(getContext()).isCompanySubscription()) {
            animatedSwitch.setVisibility(View.VISIBLE);
        } else{
            animatedSwitch.setVisibility(View.GONE);
        }

        // The transfer button shows only on this plan during a call; onResume and the call-state
        // listener repeat this exact check.
        if (PreferenceManager.get(getContext()).isMobileBedriftPlan())
        {
            transferCallButtonContainer.setVisibility(TransferCallFragment.isInCall(getContext())
                    ? View.VISIBLE : View.GONE);
        } else
        {
            transferCallButtonContainer.setVisibility(View.GONE);
        }

        // The container takes the click rather than the image, so the whole padded area opens call
        // transfer.
        transferCallButtonContainer.setOnClickListener(view ->
        {
            NavigationControlSignal.transfercall();
        });



        // Subscribes whether or not the switch is visible; userInfoChanged unsubscribes again for
        // users without a company subscription.
        listenToQuickChoices();

        // setupTitleBar must run before setClickListener, because it looks up mOverflowMenu, the
        // view that setClickListener attaches to.
        activity.setSupportActionBar(toolbar);
        setupTitleBar();
        mPopupWindow = new ListPopupWindow(getActivity());
        mPopupWindow.setAnimationStyle(R.style.overflow_menu_animation);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectripple));
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter receives the one-entry array, which gives a popup with a single row.
        PopupAdapter adapter = new PopupAdapter(mPopupWindowItems);
        setClickListener();


        // Posting delays this until the container is attached, so toolbar.getRootView() searches
        // the hierarchy the fragment has joined when it looks up the anchor view.
        root.findViewById(R.id.fragment_base_content_container).post(new Runnable()
        {
            @Override
            public void run()
            {




                mPopupWindow.setAnchorView(toolbar.getRootView().findViewById(R.id.anchor));
                mPopupWindow.setAdapter(adapter);
                // popup_width and popup_height are dp values turned into pixels; for example, 200
                // dp at density 2.0 becomes 400 px.
                mPopupWindow.setWidth(dpToPx(getResources().getInteger(R.integer.popup_width)));
                mPopupWindow.setHeight(dpToPx(getResources().getInteger(R.integer.popup_height)));
                mPopupWindow.setDropDownGravity(Gravity.END);
                // A dismissal from outside, such as a touch beside the popup, also resets
                // overflowMenuIsVisible, which keeps the toggle in step.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        dismissOverFlowMenu();
                    }
                });


            }
        });

        // The content area starts on the front page; userInfoChanged replaces it again when
        // non-empty user info arrives.
        replaceContent(new FrontpageViewController(), inflater);



        return root;
    }


    /**
     * A choice made before this view existed is not handled again: it reached the server when it
     * was made.
     */
    private void listenToQuickChoices() {
        // Events are handled on the main thread because inSignal updates views. An error is only
        // logged, and under Rx it also ends the subscription.
        Observable<QuickChoiceSignal> quickstate = QuickChoiceSignal.observeWithoutStoredChoice();
        quickChoiceSubscription = quickstate.observeOn(AndroidSchedulers.mainThread()).subscribe(signal -> {
            inSignal(signal);
        }, error -> {
            Log.e("error", "signal error " + error);
        });
    }

    private void inSignal(QuickChoiceSignal signal){



        // The converter lets Gson read and write DateTime fields. updateValues and the switch
        // listener reuse this gson field, so it must be set here before they run.
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        mPrefs = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        // A missing key yields "", which the branches below treat as no stored setting.
        absentQuickSettings = mPrefs.getString("CURRENT_ABSENT_QUICK_SETTING", "");
        availableQuickSettings = mPrefs.getString("CURRENT_AVAILABLE_QUICK_SETTING", "");
        availableCurrentSetting = mPrefs.getString("CURRENT_AVAILABLE_SETTING", "");
        absentCurrentSetting = mPrefs.getString("CURRENT_ABSENT_SETTING", "");

        // Absent choice: rebuild a request from the stored current absence, take the forwarding
        // and colleague numbers from the SETTINGS JSON, send it, and tick the switch without
        // firing its listener.
        if(signal.isAbsentSetting()){

            // With no current absence stored, an absent signal does nothing.
            if(!absentCurrentSetting.equals("")){
                String settingsJson = mPrefs.getString("SETTINGS", "");
                AbsenceSettingsModel settingsModel = gson.fromJson(settingsJson, AbsenceSettingsModel.class);
                AbsenceUIModel absentModel = gson.fromJson(absentCurrentSetting, AbsenceUIModel.class);
                AddAbsenceDO absenceRequest = new AddAbsenceDO(absentModel.getStart(), absentModel.getEnd(), absentModel.getActionId(), absentModel.getReasonId(), settingsModel.getForwardingNumber(), settingsModel.getColleagueNumber());
                if(areAbsenceVariablesValid(absenceRequest)) {
                    setAsAbsent(absenceRequest, true);
                    setAnimatedSwitchChecked(true);

                } else{

                    Snackbar.make(contentContainer, R.string.could_not_set_absence, Snackbar.LENGTH_LONG).show();
                }
            }

        }else if(signal.isAvailableSetting()){

            // With no current available setting stored, an available signal does nothing.
            if (!availableCurrentSetting.equals("")) {

                CurrentProfileModel model = gson.fromJson(availableCurrentSetting, CurrentProfileModel.class);
                if(areAvailabilityVariablesValid(model)) {
                    setAsAvailable(availableCurrentSetting, true);
                    programmaticCheckedChanged = true;
                    setAnimatedSwitchChecked(false);

                }else{
                    ShowSnackbarSignal.showMessage(activity.getString(R.string.could_not_set_available));

                }
            }

        } else if(signal.isQuickSettings()){
            if (!absentCurrentSetting.equals("") && !absentQuickSettings.equals("")) {
                updateValues();
            } else {
                updateValues();
            }
        }
    }

    /**
     * Raising the flag around setChecked makes the listener treat this change as code-driven, so
     * it sends no request. The listener also clears the flag after each change.
     */
    private void setAnimatedSwitchChecked(boolean checked) {
        programmaticCheckedChanged = true;
        animatedSwitch.setChecked(checked);
        programmaticCheckedChanged = false;
    }

    /**
     * Sets the switch position and texts from the stored current settings with sendToServer false,
     * then decides whether the switch is enabled and installs the user listener.
     */
    private void updateValues() {
        animatedSwitch.setVisibility(View.VISIBLE);
        boolean isWithinTimePeriod;
        // Parsed now and read later by the listener when the user turns the switch on.
        quickAbsentSettingsModel = gson.fromJson(absentQuickSettings, AbsenceUIModel.class);

        DateTime start;
        DateTime end;
        AddAbsenceDO absenceRequest = null;
        if(!absentCurrentSetting.equals("")) {
            String settingsJson = mPrefs.getString("SETTINGS", "");
            AbsenceSettingsModel settingsModel = gson.fromJson(settingsJson, AbsenceSettingsModel.class);
            AbsenceUIModel absentModel = gson.fromJson(absentCurrentSetting, AbsenceUIModel.class);
            absenceRequest = new AddAbsenceDO(absentModel.getStart(), absentModel.getEnd(), absentModel.getActionId(), absentModel.getReasonId(), settingsModel.getForwardingNumber(), settingsModel.getColleagueNumber());
            start = DateTime.parse(absenceRequest.getStartTime());
            end = DateTime.parse(absenceRequest.getEndTime());
        } else{
            // With no stored absence, start one minute ahead and end one minute behind make the
            // period check fail. At 10:00 the start is 10:01, which is not before now, so the
            // available branch runs.
            start = DateTime.now().plusMinutes(1);
            end = DateTime.now().minusMinutes(1);
        }

        //check if currently absent
        if (start.isBefore(DateTime.now())
                && end.isAfter(DateTime.now()))
            isWithinTimePeriod = true;
        else
            isWithinTimePeriod = false;

        // Absent only when now lies strictly inside the stored period; for example, with start
        // 09:00, end 17:00 and now 12:00, the absence is shown.
        if (isWithinTimePeriod) {
            if(absenceRequest != null) {
                if (areAbsenceVariablesValid(absenceRequest)) {
                    setAsAbsent(absenceRequest, false);
                    setAnimatedSwitchChecked(true);
                }
            }
        } else {

            if (!availableCurrentSetting.equals("")) {

                CurrentProfileModel model = gson.fromJson(availableCurrentSetting, CurrentProfileModel.class);
                if (areAvailabilityVariablesValid(model)) {
                    setAsAvailable(availableCurrentSetting,false);
                        setAnimatedSwitchChecked(false);

                }

            }
        }

        // Enabled only when both quick settings are stored, since each switch direction applies
        // its own stored setting.
        animatedSwitch.setEnabled(!(absentQuickSettings.equals("") || availableQuickSettings.equals("")));

        // Each updateValues call installs a new listener in place of the previous one.
        animatedSwitch.setOnCheckedChangeListener(new AnimatedSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(AnimatedSwitch switchView, boolean isChecked) {

                // Acts only on user changes while the switch is enabled. Turning it on sends the
                // quick absence, and turning it off applies the quick available setting.
                if (animatedSwitch.isEnabled()) {
                    if(!programmaticCheckedChanged) {
                        if (isChecked) {
                            String settingsJson = mPrefs.getString("SETTINGS", "");
                            AbsenceSettingsModel settingsModel = gson.fromJson(settingsJson, AbsenceSettingsModel.class);
                            // Times, action and reason come from the quick absence; the forwarding
                            // and colleague numbers come from SETTINGS.
                            AddAbsenceDO absenceRequest = new AddAbsenceDO(quickAbsentSettingsModel.getStart(), quickAbsentSettingsModel.getEnd(), quickAbsentSettingsModel.getActionId(), quickAbsentSettingsModel.getReasonId(), settingsModel.getForwardingNumber(), settingsModel.getColleagueNumber());
                            if (areAbsenceVariablesValid(absenceRequest)) {
                                // Inside this branch the flag is false, so the argument is true
                                // and the request is always sent.
                                setAsAbsent(absenceRequest, !programmaticCheckedChanged);
                                absentCurrentSetting = absentQuickSettings;
                                // The quick absence becomes the current one, which updateValues
                                // later uses to decide whether the user is absent.
                                mPrefs.edit().putString("CURRENT_ABSENT_SETTING", absentCurrentSetting).commit();
                                // Stays disabled until setAsAbsent's success or error callback
                                // enables it again.
                                animatedSwitch.setEnabled(false);

                            } else {
                                Snackbar.make(contentContainer, R.string.could_not_set_absence, Snackbar.LENGTH_LONG).show();
                                // An invalid quick absence turns the switch back off by code, so
                                // no request follows.
                                setAnimatedSwitchChecked(false);
                            }
                        } else {
                            if (areAvailabilityVariablesValid(gson.fromJson(availableQuickSettings, CurrentProfileModel.class))) {
                                setAsAvailable(availableQuickSettings, !programmaticCheckedChanged);
                                // finished or the error handler enables the switch again.
                                animatedSwitch.setEnabled(false);
                            }else{
                                ShowSnackbarSignal.showMessage(activity.getString(R.string.could_not_set_available));
                                setAnimatedSwitchChecked(true);
                            }
                        }
                    }
                }
                // Cleared after every change, so one code-driven change suppresses only its own
                // callback.
                programmaticCheckedChanged = false;
            }
        });
    }


    /**
     * Keeps the length of the given absence but moves its start to now. A stored 08:00–12:00
     * absence applied at 14:30 becomes 14:30–18:30, printed with a numeric zone offset.
     */
    private AddAbsenceDO getActualAbsenceTime(AddAbsenceDO absenceRequest)
    {
        DateTime start = DateTime.parse(absenceRequest.getStartTime());
        DateTime end = DateTime.parse(absenceRequest.getEndTime());

        String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
        DateTimeFormatter fmt = DateTimeFormat.forPattern(dateFormat);
        // The forwarding and colleague numbers are passed as null in the returned request; callers
        // validate the original request before shifting it.
        return new AddAbsenceDO(fmt.print(DateTime.now()), fmt.print(DateTime.now().plus(new Duration(start, end))), absenceRequest.getActionId(), absenceRequest.getReasonId(), null, null);
    }


    /**
     * Checks by action id that the number the action needs is present. "8" and "5" need a
     * non-empty colleague number, "4" needs a non-empty forwarding number, "2" is never valid, and
     * any other id passes. For example, "4" with forwarding "" returns false.
     */
    public static boolean areAvailabilityVariablesValid(CurrentProfileModel model)
    {
        String actionId = model.getActionId();

        if (actionId.equals("8") || actionId.equals("5"))
        {
            return (model.getColleagueaNumber() != null && !model.getColleagueaNumber().equals(""));
        } else if (actionId.equals("4"))
        {
            return (model.getForwardingNumber() != null && !model.getForwardingNumber().equals(""));
        } else if(actionId.equals("2"))
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Action "1" needs a non-empty colleague number, "3" needs a non-empty forwarding number, and
     * any other id passes.
     */
    public static boolean areAbsenceVariablesValid(AddAbsenceDO absenceRequest)
    {
        String actionId = absenceRequest.getActionId();

        if (actionId.equals("1"))
        {
            return (absenceRequest.getColleagueNumber() != null && !absenceRequest.getColleagueNumber().equals(""));
        } else if(actionId.equals("3"))
        {
            return (absenceRequest.getForwardingNumber() != null && !absenceRequest.getForwardingNumber().equals(""));
        }else
        {
            return true;
        }
    }


    /**
     * Shows the absence in the toolbar. When sendToServer is true it also posts the time-shifted
     * request and stores the result as the current absence on success.
     */
    private void setAsAbsent(AddAbsenceDO absenceRequest, boolean sendToServer)
    {
        //Set texts
        String settingsJson = mPrefs.getString("SETTINGS", "");
        // The SETTINGS JSON must be present here, since its reason and action lists are iterated
        // right away.
        settings = gson.fromJson(
                settingsJson, AbsenceSettingsModel.class);


        // If several entries match, the last one wins; if none matches, reason keeps whatever an
        // earlier call left in it.
        for (AbsenceReasonModel reasonModel : settings.getAbsenceReasons())
        {
            if (reasonModel.getId().equals(absenceRequest.getReasonId()))
            {
                reason = reasonModel.getValue();
            }

        }

        for (AbsenceActionModel action1 : settings.getAbsenceActions())
        {
            if (action1.getId().equals(absenceRequest.getActionId()))
            {
                action = action1.getValue();
            }
        }
        // The display and the request both use the period shifted to start now.
        AddAbsenceDO actualAbsenceRequest = getActualAbsenceTime(absenceRequest);
        DateTime end = DateTime.parse(actualAbsenceRequest.getEndTime());
        // A provisional subtitle such as "Reason - 3 hours"; the success callback replaces it with
        // the end time.
        absenceTimeString = getTimeRemainingAsString(DateTime.now(), end);


       setTopBarText(action,reason+" - "+absenceTimeString);



        if (sendToServer)
        {

            //Set request data
            progress.start();
            progress.setVisibility(View.VISIBLE);
            progress.setEnabled(false);

            IceApiManager
                    .get()
                    .getAddRemoveAbsenceService()
                    .addAbsence(actualAbsenceRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(addAbsenceModel ->
                            {
                                // progress becomes null once the view is destroyed, so view
                                // updates are skipped when the response arrives after that.
                                if (progress != null)
                                {
                                    progress.stop();
                                    animatedSwitch.setEnabled(true);
                                    progress.setVisibility(View.GONE);
                                }
                                AbsenceUIModel uiModel = AbsenceUIModel.builder()
                                        .setEnd(actualAbsenceRequest.getEndTime())
                                        .setStart(actualAbsenceRequest.getStartTime())
                                        .setActionId(actualAbsenceRequest.getActionId())
                                        .setActionName(action)
                                        .setReasonName(reason)
                                        .setReasonId(actualAbsenceRequest.getReasonId())
                                        .setForwardingNumber(actualAbsenceRequest.getForwardingNumber())
                                        .setColleagueNumber(actualAbsenceRequest.getColleagueNumber())
                                        .build();

                                // Storing the shifted times means later updateValues calls compare
                                // now against the period actually sent; the available side is
                                // emptied to match.
                                mPrefs.edit().putString("CURRENT_ABSENT_SETTING", gson.toJson(uiModel)).commit();
                                mPrefs.edit().putString("CURRENT_AVAILABLE_SETTING", "").commit();
                                if (msisdnField != null)
                                {
                                    setTopBarText(action,
                                            activity.getString(R.string.absence_reason_with_time, reason,
                                                    Util.getDateFormatString(DateTime.parse(actualAbsenceRequest.getEndTime()), getContext()).toLowerCase()));
                                }

                            },

                            e ->
                            {
                                // On failure only the spinner stops and the switch is enabled
                                // again; the stored settings and the provisional text stay
                                // unchanged.
                                if (progress != null)
                                {
                                    progress.stop();
                                    progress.setVisibility(View.GONE);
                                    animatedSwitch.setEnabled(true);
                                }


                            });
        } else
        {

            // This branch reads CURRENT_ABSENT_SETTING from preferences, so callers must have
            // stored an absence beforehand.
            AbsenceUIModel model = gson.fromJson(mPrefs.getString("CURRENT_ABSENT_SETTING", ""), AbsenceUIModel.class);
            absenceTimeString = getTimeRemainingAsString(DateTime.now(), DateTime.parse(model.getEnd()));

            setTopBarText(action,
                    activity.getString(R.string.absence_reason_with_time, reason,
                            Util.getDateFormatString(DateTime.parse(absenceRequest.getEndTime()), getContext()).toLowerCase()));
            animatedSwitch.setEnabled(true);
        }


    }

    /**
     * Picks the largest whole unit: 60 or more minutes switches to hours, and 24 or more hours
     * switches to days. For example, 150 minutes gives 2 hours and 30 hours gives 1 day. Values
     * are truncated, a past end falls into the minutes branch, and the plural form follows the
     * count.
     */
    @NonNull
    private String getTimeRemainingAsString(DateTime now, DateTime end)
    {
        String tiemRemaining;
        if (Minutes.minutesBetween(now, end).getMinutes() >= 60)
        {
            if (Hours.hoursBetween(now, end).getHours() >= 24)
            {
                tiemRemaining = Days.daysBetween(now, end).getDays() + " " + getContext().getResources().getQuantityString(R.plurals.days, Days
                        .daysBetween(now, end).getDays());

            } else
            {
                tiemRemaining = Hours.hoursBetween(now, end).getHours() + " " + getContext().getResources().getQuantityString(R.plurals.hours, Hours
                        .hoursBetween(now, end).getHours());
            }

        } else
        {
            tiemRemaining = Minutes.minutesBetween(now, end).getMinutes() + " " + getResources()
                    .getQuantityString(R.plurals.minutes, Minutes.minutesBetween(now, end).getMinutes());
        }
        return tiemRemaining;
    }

    /**
     * The first argument goes to the upper field, which otherwise holds the phone number, and the
     * second to the subtitle.
     */
    private void setTopBarText(String msisdn, String titleText) {
        msisdnField.setText(msisdn);
        title.setText(titleText);
    }

    /**
     * With sendToServer true, the setting is stored at once as last used and current, the texts
     * change, and two requests run together. With false, only the texts and preferences change.
     */
    private void setAsAvailable(String setting, boolean sendToServer)
    {
        CurrentProfileModel currentModel = gson.fromJson(setting, CurrentProfileModel.class);
        if(sendToServer) {
            availableSetting = currentModel;
            mPrefs.edit().putString("LAST_USED_AVAILABLE_SETTING", setting).commit();
            // Read before the field is emptied; it decides which request is paired with the
            // profile configuration below.
            String currentAbsentSetting = mPrefs.getString("CURRENT_ABSENT_SETTING", "");
            absentCurrentSetting = "";


            availableCurrentSetting = setting;
            mPrefs.edit().putString("CURRENT_AVAILABLE_SETTING", availableCurrentSetting).commit();
            String displayName = availableSetting.getModel().getFriendlyName();

            // A profile model id of "6" shows the no_call_forwarding text instead of the profile's
            // friendly name.
            setTopBarText(availableSetting.getModel().getId().equals("6") ? getString(R.string.no_call_forwarding) :
                    displayName,
                    getString(R.string.available));

            // Stopped again by finished or by the error handlers below.
            progress.start();
            progress.setVisibility(View.VISIBLE);


            // With no stored absence, an absence with fixed times and ids "0" is sent together
            // with the profile's numbers; otherwise the current absence is removed.
            if (currentAbsentSetting.isEmpty())
            {


                // zip emits only after both requests answer, pairing the results for finished; an
                // error in either request goes to the error handler.
                Observable.zip(
                        IceApiManager.get().getAddRemoveAbsenceService().addAbsence(
                                new AddAbsenceDO("0001-01-01T00:00:00",
                                        "0001-01-01T00:00:00", "0",
                                        "0",
                                        availableSetting.getForwardingNumber(),
                                        availableSetting.getColleagueaNumber())),
                        IceApiManager.get().getAbsenceSettingsConfigurationService().setAvailableProfileConfiguration(
                                availableSetting.getActionId(), availableSetting.getNoReplyTime(),
                                availableSetting.getForwardingNumber(),
                                availableSetting.getColleagueaNumber()),
                        (addAbsences, generalPostRequestResponseModel) -> new Pair<>(addAbsences, generalPostRequestResponseModel))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                pair -> finished(pair),
                                e -> {
                                    ShowSnackbarSignal.showMessage(
                                            activity.getString(R.string.error_setting_available_profile,
                                                    availableSetting.getModel().getFriendlyName()));
                                    // Skipped when the view has been destroyed in the meantime.
                                    if(progress != null) {
                                        progress.stop();
                                        progress.setVisibility(View.GONE);
                                        animatedSwitch.setEnabled(true);
                                    }
                                    e.printStackTrace();
                                });


            } else
            {

                Observable.zip(
                        IceApiManager.get().getAddRemoveAbsenceService().removeCurrentAbsence(),
                        IceApiManager.get().getAbsenceSettingsConfigurationService().setAvailableProfileConfiguration(
                                availableSetting.getActionId(), availableSetting.getNoReplyTime(),
                                availableSetting.getForwardingNumber(),
                                availableSetting.getColleagueaNumber()),
                        (addAbsences, generalPostRequestResponseModel) -> new Pair<>(addAbsences, generalPostRequestResponseModel))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                pair -> finished(pair),
                                e -> {
                                    ShowSnackbarSignal.showMessage(
                                            activity.getString(R.string.error_setting_available_profile,
                                                    availableSetting.getModel().getFriendlyName()));
                                    if(progress != null) {
                                        progress.stop();
                                        progress.setVisibility(View.GONE);
                                        animatedSwitch.setEnabled(true);
                                    }
                                    e.printStackTrace();
                                });
            }
        } else {
            // Stores availableCurrentSetting, which equals setting when updateValues is the
            // caller.
            availableSetting = currentModel;

            String displayName = availableSetting.getModel().getFriendlyName();

            setTopBarText(availableSetting.getModel().getId().equals("6") ? getString(R.string.no_call_forwarding) :
                            displayName,
                    getString(R.string.available));
            mPrefs.edit().putString("CURRENT_ABSENT_SETTING", "").commit();
            mPrefs.edit().putString("CURRENT_AVAILABLE_SETTING", availableCurrentSetting).commit();
        }

    }

    /**
     * Runs on the main thread once both requests answer. Only the profile configuration result is
     * checked for success, and on success the available setting becomes current and the absence is
     * cleared.
     */
    private void finished(Pair<List<AbsenceModel>,  GeneralPostRequestResponseModel> pair)
    {


        if (pair.second.isSuccess())
        {

            String displayName = availableSetting.getModel().getFriendlyName();

            setTopBarText(availableSetting.getModel().getId().equals("6") ? getString(R.string.no_call_forwarding) :
                            displayName,
                    getString(R.string.available));
            mPrefs.edit().putString("CURRENT_ABSENT_SETTING", "").commit();
            mPrefs.edit().putString("CURRENT_AVAILABLE_SETTING", availableCurrentSetting).commit();
        }

        // The switch and spinner are reset whether or not the request succeeded.
        animatedSwitch.setEnabled(true);
        progress.stop();
        progress.setVisibility(View.GONE);


    }


    /**
     * The overflow button is looked up from the toolbar's root view rather than from the
     * fragment's own views.
     */
    private void setupTitleBar()
    {
        mOverflowMenu = (RelativeLayout) toolbar.getRootView().findViewById(R.id.overflow_menu);
    }


    private void setClickListener()
    {
        mOverflowMenu.setOnClickListener(v ->
        {

            if (!overflowMenuIsVisible)
            {
                showOverFlowMenu();
                // Rows fade in, each starting 0.3 of the animation's duration after the previous
                // one.
                LayoutAnimationController controller = new LayoutAnimationController(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in),
                        0.3f);
                mPopupWindow.getListView().setLayoutAnimation(controller);

            } else
            {
                dismissOverFlowMenu();
            }
        });
    }

    /**
     * show() comes first because the list view is created only when the popup is shown.
     */
    private void showOverFlowMenu()
    {
        mPopupWindow.show();
        overflowMenuIsVisible = true;
        mPopupWindow.getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Also called from the popup's dismiss listener, so it can run twice for one dismissal without
     * harm.
     */
    private void dismissOverFlowMenu()
    {
        overflowMenuIsVisible = false;
        mPopupWindow.getListView().setVisibility(View.INVISIBLE);
        mPopupWindow.dismiss();


    }


    /**
     * Confirming clears the credentials, marks the user logged out, publishes empty user info and
     * opens login; cancelling only closes the dialog.
     */
    private void showLogOutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder((AppCompatActivity) getActivity());
        builder.setMessage(getActivity().getString(R.string.logout_question));
        builder.setPositiveButton(getActivity().getString(R.string.logout_confirm),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface di, int i)
                    {
                        TrackerSignal.trackButtonClick("logout confirmed");
                        IceApiManager.get().clearCredentials();
                        PreferenceManager.get(getActivity()).userLoggedOut();
                        UserLoggedInSignal.userInfoChanged(UserInfoUIModel.EMPTY);
                        NavigationControlSignal.login();
                    }
                });
        builder.setNegativeButton(getActivity().getString(R.string.logout_abort),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface di, int i)
                    {
                        TrackerSignal.trackButtonClick("logout cancelled");
                        di.dismiss();

                    }
                });
        final AlertDialog m_okDialog = builder.create();
        m_okDialog.show();
        // getButton returns the buttons only after the dialog is shown, so the colours are set
        // after show().
        m_okDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.base_theme_accent));
        m_okDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.base_theme_accent));

    }

    /**
     * Locks the menu while this fragment is hidden and unlocks it when it is visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (hidden)
        {
            MenuControlSignal.lock();
        } else
        {
            MenuControlSignal.unlock();
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stopped here, not in onPause, so quick choices keep arriving while the fragment is
        // paused.
        if (quickChoiceSubscription != null) {
            quickChoiceSubscription.unsubscribe();
            quickChoiceSubscription = null;
        }
        // After this the injected fields are null; pending request callbacks check them before
        // touching views.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        contentViewController.onResume();
        // Without a company subscription the toolbar shows the formatted phone number and an empty
        // subtitle; for company users the switch texts stay as they are.
        if (!PreferenceManager.get(getContext()).isCompanySubscription())
        {
            msisdnField.setText(
                    IcePhoneNumberFormatter.formatPhoneNumberForDisplay(PreferenceManager.get(getActivity().getApplicationContext()).getMsisdn()));
            title.setText("");
        }



        // Resubscribed on every resume, because onPause drops all entries in subscriptions.
        listenToUserInfoChanged();
        if (PreferenceManager.get(getContext()).isMobileBedriftPlan())
        {
            transferCallButtonContainer.setVisibility(TransferCallFragment.isInCall(getContext())
                    ? View.VISIBLE: View.GONE);
        } else
        {
            transferCallButtonContainer.setVisibility(View.GONE);
        }



        // A new listener is registered on each resume, and onPause removes it.
        listenForCallStatus();
    }

    private void listenToUserInfoChanged()
    {
        // distinctUntilChanged skips a signal equal to the one before it; the subscription is kept
        // so that onPause can end it.
        subscriptions.add(
                UserLoggedInSignal.observe().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        signal ->
                        {
                            userInfoChanged(signal);
                        }, e -> onUserInfoChangedError(e)));
    }

    private void onUserInfoChangedError(Throwable e)
    {
        Log.e("error", e.getMessage());
    }

    /**
     * Handles only non-empty signals: it saves the account flags and phone number, updates the
     * switch and the quick-choice subscription, and rebuilds the front page.
     */
    private void userInfoChanged(UserLoggedInSignal signal)
    {

        if (!signal.isEmpty())
        {
            UserLoggedInSignal.empty();
            UserInfoUIModel userInfoUIModel = signal.getUserInfoUIModel();
            String msisdn = IcePhoneNumberFormatter.formatPhoneNumberForDisplay(userInfoUIModel.getMsisdn());
            PreferenceManager.get(getActivity().getApplicationContext()).setMsisdn(msisdn);
            PreferenceManager.get(getActivity().getApplicationContext()).setIsCompanySubscription(
                    userInfoUIModel.isCompanySubscription());
            PreferenceManager.get(getActivity().getApplicationContext())
                    .setIsMobileBedriftPlan(userInfoUIModel.isMobileBedriftsPlan());
                PreferenceManager.get(getActivity().getApplicationContext())
                        .setCanGift(userInfoUIModel.canGift());
            if(!userInfoUIModel.isCompanySubscription()) {
                animatedSwitch.setVisibility(View.GONE);
                msisdnField.setText(msisdn);
                title.setText("");

                // Unsubscribing and nulling let a later company-subscription signal subscribe
                // again through the null check below.
                if (quickChoiceSubscription != null) {
                    quickChoiceSubscription.unsubscribe();
                    quickChoiceSubscription = null;
                }
            }else{
                animatedSwitch.setVisibility(View.VISIBLE);
                if (quickChoiceSubscription == null) {
                    listenToQuickChoices();
                }
            }
            // Uses mInflater, which onCreateView set, to rebuild the front page for the new user.
            if (!userInfoUIModel.isEmpty())
            {



                replaceContent(new FrontpageViewController(), mInflater);

                // Only logged-in users without a company subscription get the overlay.
                if (PreferenceManager.get(getContext()).isLoggedIn()
                        && !PreferenceManager.get(getContext()).isCompanySubscription())
                {
                    NavigationControlSignal.showNewAppOverlay();
                }
            }

        }
    }

    public void onBackstackPoppedToRoot()
    {
        contentViewController.onBackstackPoppedToRoot();
    }

    /**
     * The content controller pauses first, then every user-info subscription and the phone
     * listener stop, before the superclass call.
     */
    @Override
    public void onPause()
    {
        contentViewController.onPause();
        for (Subscription subscription : subscriptions)
        {
            subscription.unsubscribe();
        }
        subscriptions.clear();

        stopListeningToPhoneState();
        super.onPause();
    }

    /**
     * The old controller resets its pages before being replaced; the container is emptied so only
     * the new controller's view remains.
     */
    private void replaceContent(ContentViewController contentViewController, LayoutInflater inflater)
    {
        if (this.contentViewController != null)
        {
            this.contentViewController.resetPages();
        }
        this.contentViewController = contentViewController;
        contentContainer.removeAllViews();
        contentContainer.addView(this.contentViewController.createView(inflater, contentContainer));
    }

    /**
     * Multiplies by the screen density and rounds; for example, 48 dp at density 1.5 gives 72 px.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    /**
     * One row per array entry; every row wires the about, privacy, logout and, outside release
     * builds, API-settings entries to their actions.
     */
    private class PopupAdapter extends BaseAdapter
    {

        private String[] menuItems;

        public PopupAdapter(String[] menuItems)
        {
            this.menuItems = menuItems;
        }

        @Override
        public int getCount()
        {
            return menuItems.length;

        }

        @Override
        public Object getItem(int position)
        {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are reused through convertView, with a holder stored in the tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.menu_listview_row, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder.menuItemView != null)
            {
                holder.menuItemView.setText(menuItems[position]);
            }



            // The API settings entry appears only in non-release builds.
            final View apiSettingsView = ButterKnife.findById(convertView, R.id.menu_api_settings);
            if (!IceApp.isReleaseBuild())
            {
                apiSettingsView.setVisibility(View.VISIBLE);
                apiSettingsView.setOnClickListener(view ->
                        {

                            TrackerSignal.trackButtonClick("API Settings");
                            NavigationControlSignal.apiSettings();
                            dismissOverFlowMenu();
                        });
            } else
            {
                apiSettingsView.setVisibility(View.GONE);
            }

            final View aboutUIView = ButterKnife.findById(convertView, R.id.menu_about);
            aboutUIView.setOnClickListener(
                    view -> {
                        TrackerSignal.trackButtonClick("About");
                        NavigationControlSignal.about();
                        dismissOverFlowMenu();
                    });

            // Opens the privacy URL from the string resources with Util.sendGlobalIntent and then
            // closes the popup.
            final View viewPrivacy = ButterKnife.findById(convertView, R.id.menu_privacy);
            viewPrivacy.setOnClickListener(view ->
            {
                Util.sendGlobalIntent(Uri.parse(view.getContext().getString(R.string.privacyurl)), view.getContext());
                dismissOverFlowMenu();
                TrackerSignal.trackButtonClick("Privacy");
            });

            // The logout dialog opens before the popup closes.
            final View logoutUIView = ButterKnife.findById(convertView, R.id.menu_logout);
            logoutUIView.setOnClickListener(view ->
            {
                showLogOutDialog();
                TrackerSignal.trackButtonClick("Log out");
                dismissOverFlowMenu();
            });
            return convertView;
        }

        private void clickedItem(String title)
        {
            if (title.equalsIgnoreCase(menuItems[0]))
            {
                NavigationControlSignal.about();
            } else if (title.equalsIgnoreCase(menuItems[1]))
            {
                Util.sendGlobalIntent(Uri.parse(getContext().getString(R.string
                                .privacyurl)),
                        getContext());

            } else if (title.equals(menuItems[2]))
            {
                showLogOutDialog();

            }
        }


        private class ViewHolder
        {
            TextView menuItemView;
        }
    }

    private void listenForCallStatus()
    {
        TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));

        // Each call-state change applies the same visibility rule as onCreateView and onResume.
        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                super.onCallStateChanged(state, incomingNumber);
                if (PreferenceManager.get(getContext()).isMobileBedriftPlan())
                {
                    transferCallButtonContainer.setVisibility(TransferCallFragment.isInCall(getContext())
                            ? View.VISIBLE: View.GONE);
                } else
                {
                    transferCallButtonContainer.setVisibility(View.GONE);
                }
            }
        };
        // LISTEN_CALL_STATE delivers only call-state changes to this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * LISTEN_NONE unregisters the listener, and nulling the field makes a second call do nothing.
     */
    private void stopListeningToPhoneState()
    {
        if (phoneStateListener != null)
        {
            TelephonyManager telephonyManager = ((TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }
}
