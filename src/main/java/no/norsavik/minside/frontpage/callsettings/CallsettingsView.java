/*
 * Shows and edits a user's call settings on one front-page page: availability and absence quick
 * choices, planned absences, two forwarding numbers, three absence notification switches and the
 * company display number. init inflates the layout, wires the listeners and starts server requests
 * through IceApiManager, and each request's result handler fills its part of the screen.
 * onAbsenceSettingsResults also writes the server model and the setting now in force as JSON into
 * the QUICK_SETTINGS shared preferences. getValuesFromPreferences reads those entries back to draw
 * the quick choice texts, creating defaults when they are missing, and the static getters let
 * other code read the same entries. Most requests keep their Subscription in a field that a reset
 * method unsubscribes and nulls, so a non-null field means a request is in flight; refreshData
 * relies on this to avoid duplicate fetches, and onPause cancels them.
 */
package no.norsavik.minside.frontpage.callsettings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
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
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AddAbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceActionModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceReasonModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.NumberModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.ProfileModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.FragmentController;
import no.norsavik.minside.R;
import no.norsavik.minside.base.BaseFragment;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.frontpage.callsettings.absence.AbsenceUIModel;
import no.norsavik.minside.frontpage.callsettings.availability.CurrentProfileModel;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.QuickChoiceSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UpdateFutureAbsenceSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.DateTimeConverter;
import no.norsavik.minside.util.InputTextField;
import no.norsavik.minside.util.Util;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Page of the front-page pager; onPause, onResume, onPageSelected and onOtherPageSelected are
 * lifecycle hooks from FrontpagePageView. Every server stream and signal here is observed with
 * AndroidSchedulers.mainThread(), so all handlers below can touch views directly.
 */
public class CallsettingsView extends FrontpagePageView {
    /**
     * Cap on the rows the company number popup is sized for; with 10 numbers,
     * setupPopupListForNumbers makes the popup 7 item heights tall.
     */
    private static final int MAX_VISIBLE_POPUP_ROWS = 7;

    /**
     * Passed to TrackerSignal.trackScreen when this page is selected and when the back stack
     * returns to its root.
     */
    private static String SCREEN_NAME = "Call settings";

    /**
     * Anchor the company number popup is attached to in setupPopupListForNumbers.
     */
    @InjectView(R.id.main_number_anchor)
    View main_number_anchor;

    @InjectView(R.id.choose_main_number_click_area)
    FrameLayout selectCompanyNumberClickArea;

    @InjectView(R.id.choose_main_number_text)
    TextView chooseMainNumberText;

    @InjectView(R.id.main_number_switch_text)
    TextView mainNumberSwitchText;

    @InjectView(R.id.choose_main_number_chosen)
    TextView selectedCompanyNumber;

    @InjectView(R.id.main_number_switch)
    Switch showNumberSwitch;

    @InjectView(R.id.main_number_card)
    CardView mainNumberCard;

    @InjectView(R.id.log_out_of_queues)
    RelativeLayout logOutOfQueues;

    /**
     * Spins from init or refreshData until an absence settings result or error arrives.
     */
    @InjectView(R.id.activate_profile_progress)
    ProgressView availableProgress;

    /**
     * Spins while updateFutureAbsence loads the planned absences.
     */
    @InjectView(R.id.activate_profile_progress_absent)
    ProgressView absentProgress;

    @InjectView(R.id.availible_settings_button)
    TextView availableSettingsButton;

    @InjectView(R.id.next_planned_absence)
    TextView nextPlannedAbsence;

    @InjectView(R.id.quick_available_setting)
    TextView quickAvailableSetting;

    @InjectView(R.id.quick_absent_setting)
    TextView quickAbsentSetting;

    @InjectView(R.id.show_all_planned_absences)
    TextView showAllAbsences;

    @InjectView(R.id.show_all_planned_absences_view)
    RelativeLayout showAllAbsencesView;

    @InjectView(R.id.inform_of_expiration_switch)
    Switch informOfExpirationSwitch;

    @InjectView(R.id.inform_of_expiration_heading)
    TextView informOfExpirationHeading;

    @InjectView(R.id.inform_of_expiration_sub_heading)
    TextView informOfExpirationSubeading;

    @InjectView(R.id.inform_of_cause_switch)
    Switch informOfCauseSwitch;

    @InjectView(R.id.inform_of_cause_heading)
    TextView informOfCauseHeading;

    @InjectView(R.id.inform_of_cause_sub_heading)
    TextView informOfCauseSubheading;

    @InjectView(R.id.log_out_of_queues_switch)
    Switch logOutOfQueuesSwitch;

    @InjectView(R.id.log_out_of_queues_heading)
    TextView logOutOfQueuesHeading;

    @InjectView(R.id.log_out_of_queues_sub_heading)
    TextView logOutOfQueuesSubeading;

    @InjectView(R.id.absent_setting_button)
    TextView setAbsenceBtn;

    /**
     * Colleague forwarding number field; its hideKeyboard is the call most click handlers in this
     * view use to close the soft keyboard.
     */
    @InjectView(R.id.transfer_call_number_input_field_colleague)
    InputTextField transferCallInputTextColleague;

    @InjectView(R.id.delete_transfer_number_button_colleague)
    ImageView removeTransferCallButtonColleague;

    @InjectView(R.id.contacts_button_colleague)
    ImageView transferCallSelectNumberButtonColleague;

    @InjectView(R.id.transfer_number_details_colleague)
    RelativeLayout transferNumberDetailsColleague;

    @InjectView(R.id.transfer_call_number_colleague)
    TextView transferCallNumberColleague;

    @InjectView(R.id.transfer_call_number)
    TextView transferCallNumber;

    @InjectView(R.id.transfer_call_progress)
    ProgressView transferCallProgress;

    @InjectView(R.id.delete_transfer_number_button)
    ImageView removeTransferCallButton;

    @InjectView(R.id.contacts_button)
    ImageView transferCallSelectNumberButton;

    @InjectView(R.id.transfer_number_details)
    RelativeLayout transferNumberDetails;

    /**
     * Spins while company numbers load or a display number change is sent; startMainNumberProgress
     * and stopMainNumberProgress drive it.
     */
    @InjectView(R.id.display_company_progress)
    ProgressView showCompanyProgress;

    @InjectView(R.id.transfer_card)
    CardView transferCard;

    @InjectView(R.id.vip_numbers_card)
    CardView vipNumbersCard;
    
    @InjectView(R.id.vip_number_button)
    TextView editVipNumbersButton;

    @InjectView(R.id.availability_card)
    CardView availabilityCard;

    @InjectView(R.id.absence_card)
    CardView absenceCard;

    @InjectView(R.id.absence_settings_card)
    CardView absenceSettingsCard;

    @InjectView(R.id.enter_number_transfer)
    RelativeLayout enterNumberView;

    @InjectView(R.id.enter_number_transfer_colleague)
    RelativeLayout enterNumberViewColleague;

    @InjectView(R.id.transfer_call_number_input_field)
    InputTextField transferCallInputText;

    /**
     * One spinner shared by the three notification switches, so whichever request ends first stops
     * it.
     */
    @InjectView(R.id.absence_settings_progress)
    ProgressView absenceSettingsProgressView;

    @InjectView(R.id.quick_choice_absent)
    RelativeLayout quickChoiceAbsentButton;

    @InjectView(R.id.quick_choice_available)
    RelativeLayout quickChoiceAvailableButton;

    /**
     * Null until the first company numbers result reaches setupPopupListForNumbers, and replaced
     * by a new popup on each later result; clicks on showNumberSwitch are ignored while it is
     * null.
     */
    ListPopupWindow popupWindow;
    private LayoutInflater inflater;

    /**
     * Each Subscription field is non-null only while its request or listener is active; the
     * matching reset method unsubscribes and sets it back to null.
     */
    private Subscription displayNumberSubscription;
    private Subscription absenceSettingsSubscription;
    private Subscription forwardingNumberSelectedSubscription;
    private Subscription forwardingNumberColleagueSelectedSubscription;
    private Subscription informCauseSubscription;
    private Subscription logoutQueuesSubscription;
    private Subscription informExpirySubscription;
    private Subscription updateFutureAbsenceSubscription;
    private Subscription forwardingNumberSubscription;
    private GsonBuilder builder;
    /**
     * Holds the full AbsenceSettingsModel parsed from the SETTINGS entry, used to look up reason
     * and action names by id.
     */
    private AbsenceSettingsModel quickSettingsAvailable;
    /**
     * Quick absence choice read or built in getValuesFromPreferences; setQuickAbsentText takes its
     * start and end from here, so it must be set before that call.
     */
    private AbsenceUIModel quickSettingsAbsence;
    private Subscription companyNumbersSubscription;
    private Subscription listenForFutureAbsenceUpdateSubscription;
    private Subscription quickChoiceSubscription;
    /**
     * Preference key for the JSON of the last AbsenceSettingsModel from the server; an empty value
     * means no settings have been fetched yet.
     */
    public static final String SETTINGS = "SETTINGS";
    /**
     * Name of the shared preferences file that holds all six keys declared here.
     */
    public static final String QUICK_SETTINGS = "QUICK_SETTINGS";
    /**
     * The two CURRENT_*_SETTING keys hold the setting in force and the two *_QUICK_SETTING keys
     * hold the user's quick choices; storeCurrentSettingsToPreferences keeps only one CURRENT_*
     * key non-empty at a time.
     */
    public static final String CURRENT_AVAILABLE_SETTING = "CURRENT_AVAILABLE_SETTING";
    public static final String CURRENT_AVAILABLE_QUICK_SETTING = "CURRENT_AVAILABLE_QUICK_SETTING";
    public static final String CURRENT_ABSENT_SETTING = "CURRENT_ABSENT_SETTING";
    public static final String CURRENT_ABSENT_QUICK_SETTING = "CURRENT_ABSENT_QUICK_SETTING";

    /**
     * Accepted forwarding numbers, as last confirmed by the server; an empty string means no
     * number is set.
     */
    private String forwardingNumber = "";
    private String forwardingNumberColleague = "";
    /**
     * Numbers sent in the latest forwarding update but not yet confirmed; the card shows them
     * straight away and is redrawn from the accepted fields when the update ends.
     */
    private String pendingForwardingNumber = "";
    private String pendingForwardingNumberColleague = "";

    /**
     * Taken by casting the view's context, so the view must be created with an AppCompatActivity
     * context or the cast throws ClassCastException.
     */
    private AppCompatActivity activity;
    private FragmentController fragmentController;






    /**
     * Reports the screen again when navigation returns to the root of the back stack.
     */
    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Registered only while this page is selected; it consumes a back press by closing the open
     * company number popup and returns false otherwise so other listeners can handle it.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = new NavigationControlSignal.BackPressedListener() {
        @Override
        public boolean onBackPressed() {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissMainNumberMenu();
                return true;
            }

            return false;
        }
    };

    /**
     * Reads the current absence setting; with the key missing or stored as "", Gson parses an
     * empty string and returns null, so callers get null when no absence is in force.
     */
    public static AbsenceUIModel getCurrentAbsenceSettings(Context context) {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String absence = sharedPreferences.getString(CURRENT_ABSENT_SETTING, "");

        return gson.fromJson(absence, AbsenceUIModel.class);
    }

    /**
     * Reads the stored quick absence choice, or null when none is stored, as in the method above.
     */
    public static AbsenceUIModel getCurrentAbsenceQuickSettings(Context context) {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String absence = sharedPreferences.getString(CURRENT_ABSENT_QUICK_SETTING, "");

        return gson.fromJson(absence, AbsenceUIModel.class);
    }

    /**
     * Reads the current availability profile, or null when an absence is in force instead, since
     * the other setting is then stored as "".
     */
    public static CurrentProfileModel getCurrentAvailableSettings(Context context) {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String available = sharedPreferences.getString(CURRENT_AVAILABLE_SETTING, "");

        return gson.fromJson(available, CurrentProfileModel.class);
    }

    /**
     * Reads the stored quick availability choice, or null when none exists; setTransferResponse
     * uses this to decide whether to rewrite it.
     */
    public static CurrentProfileModel getCurrentAvailableQuickSettings(Context context) {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String available = sharedPreferences.getString(CURRENT_AVAILABLE_QUICK_SETTING, "");

        return gson.fromJson(available, CurrentProfileModel.class);
    }



    /**
     * The inflated layout returned by init.
     */
    private final View root;

    /**
     * All three constructors hand the context to init, so the view is fully wired whichever one
     * the inflater uses.
     */
    public CallsettingsView(Context context) {
        super(context);
        root = init(context);

    }

    public CallsettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public CallsettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }

    /**
     * Builds the page; ButterKnife must bind the fields before any other step, since every later
     * line reads an injected view.
     */
    private View init(Context context) {
        setFillViewport(true);
        // Inflated with the application context and no parent, then added to this view by hand.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.callsettings_view, null);
        addView(v);
        // Binds every @InjectView field from the inflated layout.
        ButterKnife.inject(this, v);
        initVipNumberButton();
        // Shared builder with the DateTime adapter; create() is called each time a Gson is needed.
        builder = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter());
        availableProgress.start();

        // The main number card and the log out of queues row are shown only when PreferenceManager
        // reports isMobileBedriftPlan; company numbers are still fetched below in both cases.
        if (PreferenceManager.get(getContext()).isMobileBedriftPlan()) {
            mainNumberCard.setVisibility(VISIBLE);
            startMainNumberProgress();
            logOutOfQueues.setVisibility(VISIBLE);
        } else {
            mainNumberCard.setVisibility(GONE);
            logOutOfQueues.setVisibility(GONE);
        }


        // Spinners run until the absence settings request ends in onAbsenceSettingsResults,
        // onAbsenceSettingsError or onAbsenceSettingsFetchFinished.
        absenceSettingsProgressView.start();
        transferCallProgress.start();
        initialiseTransferCallCard();
        initAbsenceSettingsToDefault();
        mainNumberSwitchText.setTextColor(getResources().getColor(R.color.grey));

        // These controls stay disabled until the absence settings request completes or fails,
        // which re-enables them.
        showNumberSwitch.setEnabled(false);
        removeTransferCallButtonColleague.setEnabled(false);
        removeTransferCallButton.setEnabled(false);
        // Starts the absence settings request, then the listener that reloads planned absences on
        // UpdateFutureAbsenceSignal.
        updateAbsenceSettingsFromServer();
        initialiseFutureAbsence();

        // Company numbers are requested in parallel; onCompanyNumbersFinished only stops their
        // spinner once showNumberSwitch is enabled again.
        resetCompanyNumbersSubscription();
        companyNumbersSubscription = IceApiManager.get()
                .getCompanyNumberService().fetchCompanyNumbers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCompanyNumbersResult, this::onCompanyNumbersError, this::onCompanyNumbersFinished);

        // The context must be an AppCompatActivity here; see the activity field.
        activity = (AppCompatActivity) getContext();

        createFragmentController();



        // The set absence button passes 1 and both quick choice buttons pass 0;
        // setAbsenceAndAvailableClickable later replaces this first listener with one that passes
        // 1 without hiding the keyboard.
        setAbsenceBtn.setOnClickListener((buttonView) -> {
            NavigationControlSignal.showSetAbsent(1);
            transferCallInputTextColleague.hideKeyboard();

        });
        quickChoiceAbsentButton.setOnClickListener((buttonView) -> {
            NavigationControlSignal.showSetAbsent(0);
            transferCallInputTextColleague.hideKeyboard();

        });
        quickChoiceAvailableButton.setOnClickListener((buttonView) -> {
            NavigationControlSignal.showSetAvailable(0);
            transferCallInputTextColleague.hideKeyboard();

        });


        // Both settings buttons stay disabled until settings exist; getValuesFromPreferences and
        // onAbsenceSettingsResults enable them through setAbsenceAndAvailableClickable.
        showAllAbsences.setVisibility(GONE);
        setAbsenceBtn.setEnabled(false);
        availableSettingsButton.setEnabled(false);

        addDismissKeyboardListener(v);
        // Loads planned absences once now; later reloads come from the UpdateFutureAbsenceSignal
        // listener.
        updateFutureAbsence();

        // Starts listening for quick choice changes made elsewhere.
        subscribeQuickChoiceSignal();
        return v;
    }

    /**
     * The null check keeps one subscription when onResume calls this after init; onPause clears
     * the field so the next resume subscribes again. Only signals passing isQuickSettings get
     * through, and stream errors are only logged.
     */
    private void subscribeQuickChoiceSignal() {
        if (quickChoiceSubscription == null) {
            quickChoiceSubscription = QuickChoiceSignal.observe().observeOn(AndroidSchedulers.mainThread()).filter(QuickChoiceSignal::isQuickSettings)
                    .subscribe(this::quickSettingsSignalReceived, e -> Log.e("error", "signal error " + e));
        }
    }

    /**
     * Assigns the field without unsubscribing a previous request; fetchInitialdata resets it
     * first, and refreshData reaches this only while the field is null.
     */
    private void updateAbsenceSettingsFromServer() {
        absenceSettingsSubscription = IceApiManager.get().getAbsenceSettingsService()
                .requestAbsenceSettings().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAbsenceSettingsResults, this::onAbsenceSettingsError, this::onAbsenceSettingsFetchFinished);

    }

    /**
     * Passes false so a plain redraw does not broadcast updateQuicksettings;
     * getValuesFromPreferences still sets it to true when it has to create missing defaults.
     */
    private void quickSettingsSignalReceived(QuickChoiceSignal signal) {
        getValuesFromPreferences(getContext(), false);

    }

    /**
     * Disables the number picker and greys its texts while a company number request runs;
     * stopMainNumberProgress undoes each step.
     */
    private void startMainNumberProgress() {
        selectCompanyNumberClickArea.setEnabled(false);
        chooseMainNumberText.setTextColor(getResources().getColor(R.color.grey));
        selectedCompanyNumber.setTextColor(getResources().getColor(R.color.grey));
        showCompanyProgress.start();
    }

    /**
     * Unsubscribes the old listener before creating a new one, so repeated calls from refreshData
     * leave one listener that reloads planned absences on each UpdateFutureAbsenceSignal.
     */
    private void initialiseFutureAbsence() {
        resetListenForFutureAbsenceSubscription();
        listenForFutureAbsenceUpdateSubscription = UpdateFutureAbsenceSignal.observe().observeOn(AndroidSchedulers.mainThread()).subscribe(signal -> { updateFutureAbsence();});
    }

    /**
     * Restarts the absence settings and company number requests, cancelling any forwarding number
     * update in flight first.
     */
    private void fetchInitialdata() {
        resetAbsenceSettingsSubscription();
        resetForwardingNumberSubscription();
        updateAbsenceSettingsFromServer();
        resetCompanyNumbersSubscription();
        companyNumbersSubscription = IceApiManager.get()
                .getCompanyNumberService().fetchCompanyNumbers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCompanyNumbersResult, this::onCompanyNumbersError, this::onCompanyNumbersFinished);

    }

    /**
     * Derives the setting now in force from the server model. The last profile flagged selected is
     * kept, but a selected absence reason whose id is not "0" drops it. With a profile left,
     * CURRENT_AVAILABLE_SETTING gets it and CURRENT_ABSENT_SETTING is cleared; otherwise the
     * absence is stored and the available entry cleared. Example: a selected profile plus reason
     * "0" stores the profile; the same with reason "3" stores the absence.
     */
    private void storeCurrentSettingsToPreferences(AbsenceSettingsModel absenceSettingsModel) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        ProfileModel selectedProfile = null;
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();

        // No break, so when several profiles are flagged selected the last one wins.
        for (ProfileModel profile : absenceSettingsModel.getAvailableProfiles()) {
            if (profile.isSelected()) {
                selectedProfile = profile;
            }
        }
        AbsenceUIModel.Builder absence = new AbsenceUIModel.Builder();
        for (AbsenceReasonModel cause : absenceSettingsModel.getAbsenceReasons()) {
            if (cause.isSelected()) {
                // The stored absence starts at the current time and ends at the reason's end time,
                // both written with this pattern.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-d'T'HH:mm:ssZ");

                absence.setReasonId(cause.getId());
                absence.setReasonName(cause.getValue());
                absence.setStart(formatter.print(DateTime.now()));
                absence.setEnd(formatter.print(cause.getEndDateTime()));
                // Only a selected reason with id "0" lets the selected profile stand.
                if (!cause.getId().equals("0")) {
                    selectedProfile = null;
                }
            }
        }

        // Numbers are copied only when non-empty, so an unset number stays unset in the stored
        // absence.
        for (AbsenceActionModel action : absenceSettingsModel.getAbsenceActions()) {
            if (action.isSelected()) {
                absence.setActionId(action.getId());
                absence.setActionName(action.getValue());
                if (absenceSettingsModel.getColleagueNumber() != null && !absenceSettingsModel.getColleagueNumber().isEmpty()) {
                    absence.setColleagueNumber(absenceSettingsModel.getColleagueNumber());
                }
                if (absenceSettingsModel.getForwardingNumber() != null && !absenceSettingsModel.getForwardingNumber().isEmpty()) {
                    absence.setForwardingNumber(absenceSettingsModel.getForwardingNumber());
                }
            }
        }

        // When neither a profile nor a reason is selected this branch is skipped and an absence
        // built without reason fields is stored below.
        if (selectedProfile != null) {
            CurrentProfileModel.Builder profile = CurrentProfileModel.builder();
            profile.setActionId(selectedProfile.getId());
            profile.setNoReplyTime(absenceSettingsModel.getNoReplyTime());
            // The forwarding fields already hold the server numbers from this response, because
            // onAbsenceSettingsResults copies them in before calling this method.
            if (forwardingNumberColleague != null && !forwardingNumberColleague.isEmpty()) {
                profile.setColleagueNumber(forwardingNumberColleague);
            }
            if (forwardingNumber != null && !forwardingNumber.isEmpty()) {
                profile.setForwardingNumber(forwardingNumber);
            }
            profile.setModel(selectedProfile);

            // Storing "" for the other key makes its static getter return null, which
            // updateForwardingNumbers uses to choose its request.
            sharedPreferences.edit().putString(CURRENT_AVAILABLE_SETTING, gson.toJson(profile.build())).commit();
            sharedPreferences.edit().putString(CURRENT_ABSENT_SETTING, "").commit();
        } else {
            // Each commit writes synchronously, so readers on the main thread see the new values
            // straight after this method returns.
            String absenceModel = gson.toJson(absence.build());
            sharedPreferences.edit().putString(CURRENT_ABSENT_SETTING, absenceModel).commit();
            sharedPreferences.edit().putString(CURRENT_AVAILABLE_SETTING, "").commit();
        }
    }

    /**
     * Cancels any earlier planned absence request before starting a new one; on error the spinner
     * stops and a snackbar reports it. There is no completion handler, so the field keeps the
     * finished subscription until the next call.
     */
    private void updateFutureAbsence() {
        absentProgress.start();
        if (updateFutureAbsenceSubscription != null) {
            updateFutureAbsenceSubscription.unsubscribe();
            updateFutureAbsenceSubscription = null;
        }
        updateFutureAbsenceSubscription = IceApiManager.get().getAddRemoveAbsenceService().getAbsences().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAbsenceResults,
                throwable -> {
                    absentProgress.stop();
                    ShowSnackbarSignal.showMessage(getContext().getString(R.string.error_loading_planned_absence));
                });
    }

    /**
     * With absences, element 0's start is shown as the next planned absence and the link opens the
     * full list. With none, a placeholder text is shown and the link opens the absence editor with
     * argument 2. Each call replaces the link's click listener.
     */
    private void onAbsenceResults(List<AbsenceModel> absenceModels) {

        absentProgress.stop();
        if(absenceModels.size() > 0) {
            showAllAbsencesView.setVisibility(VISIBLE);
            showAllAbsences.setVisibility(VISIBLE);
            showAllAbsences.setText(getResources().getString(R.string.show_all_planned).toUpperCase());
            showAllAbsencesView.setOnClickListener((buttonView) -> {
                NavigationControlSignal.showPlannedAbsence();
                transferCallInputTextColleague.hideKeyboard();
            });
            nextPlannedAbsence.setText(Util.getDateFormatString(absenceModels.get(0).getStart(), getContext()));
        } else {
            showAllAbsencesView.setVisibility(GONE);
            nextPlannedAbsence.setText(R.string.no_planned_absences);
            showAllAbsences.setVisibility(VISIBLE);
            showAllAbsences.setText(getResources().getString(R.string.plan_absence).toUpperCase());
            showAllAbsencesView.setOnClickListener((buttonView) -> {
                NavigationControlSignal.showSetAbsent(2);
                transferCallInputTextColleague.hideKeyboard();
            });
        }


    }

    /**
     * Draws the quick choice texts from preferences in three cases. With the settings, the quick
     * absence and the quick availability all stored, it looks up names and draws both. With only
     * the settings stored, it fills any missing quick choice with a default, stores it and sets
     * storeValues. With no settings, it shows a placeholder. storeValues true posts
     * QuickChoiceSignal.updateQuicksettings one second later.
     */
    private void getValuesFromPreferences(Context context, boolean storeValues) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String settingsJson = sharedPreferences.getString(SETTINGS, "");
        String absenceQuickSetting = sharedPreferences.getString(CURRENT_ABSENT_QUICK_SETTING, "");
        String availableQuickSetting = sharedPreferences.getString(CURRENT_AVAILABLE_QUICK_SETTING, "");

        if (!settingsJson.equals("") && !absenceQuickSetting.equals("") && !availableQuickSetting.equals("")) {
            quickSettingsAvailable = builder.create().fromJson(settingsJson, AbsenceSettingsModel.class);
            quickSettingsAbsence = builder.create().fromJson(absenceQuickSetting, AbsenceUIModel.class);
            String reasonName = "";
            // Ids are matched against the server lists; if no id matches, the name stays "" and
            // the quick absence text starts with a space.
            for (AbsenceReasonModel absenceReason : quickSettingsAvailable.getAbsenceReasons()) {

                if (quickSettingsAbsence.getReasonId().equals(absenceReason.getId())) {

                    reasonName = absenceReason.getValue();
                    break;
                }
            }

            String actionName = "";
            for (AbsenceActionModel absenceAction : quickSettingsAvailable.getAbsenceActions()) {

                if (quickSettingsAbsence.getActionId().equals(absenceAction.getId())) {

                    actionName = absenceAction.getValue();
                    break;

                }
            }

            CurrentProfileModel currentProfileModel = builder.create().fromJson(availableQuickSetting, CurrentProfileModel.class);
            setQuickAvailableText(currentProfileModel);
            setQuickAbsentText(reasonName, actionName);

        } else if (!settingsJson.equals("")) {

            // In this branch a quick choice that is already stored is not redrawn; only missing
            // ones are created and drawn.
            AbsenceSettingsModel absenceSettingsModel = builder.create().fromJson(settingsJson, AbsenceSettingsModel.class);

            if (absenceQuickSetting.equals("")) {
                String reasonId = "";
                String actionId = "";
                String reasonName = "";
                String actionName = "";
                // Default quick absence uses reason id "1", taking the first match.
                for (AbsenceReasonModel absenceReason : absenceSettingsModel.getAbsenceReasons()) {

                    if (absenceReason.getId().equals("1")) {

                        reasonId = absenceReason.getId();
                        reasonName = absenceReason.getValue();
                        break;
                    }
                }

                // No break, so if several actions have id "2" the last one's name is used.
                for (AbsenceActionModel absenceAction : absenceSettingsModel.getAbsenceActions()) {

                    if (absenceAction.getId().equals("2")) {

                        actionId = absenceAction.getId();
                        actionName = absenceAction.getValue();

                    }
                }

                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-d'T'HH:mm:ssZ");
                // The default lasts one hour from now, so setQuickAbsentText shows a one hour
                // duration.
                quickSettingsAbsence = AbsenceUIModel.builder()
                        .setActionId(actionId)
                        .setEnd(formatter.print(DateTime.now().plusHours(1)))
                        .setStart(formatter.print(DateTime.now()))
                        .setReasonId(reasonId)
                        .setReasonName(reasonName)
                        .setActionName(actionName)
                        .setForwardingNumber(forwardingNumber)
                        .setColleagueNumber(forwardingNumberColleague)
                        .build();

                // Once both quick choices are stored, the next call takes the first branch.
                sharedPreferences.edit().putString(CURRENT_ABSENT_QUICK_SETTING, builder.create().toJson(quickSettingsAbsence)).commit();
                setQuickAbsentText(reasonName, actionName);
                storeValues = true;
            }
            if (availableQuickSetting.equals("")) {
                CurrentProfileModel.Builder availableProfile = new CurrentProfileModel.Builder();

                // The text line below reads the model set here, so this branch expects the server
                // list to contain a profile with id "10".
                for (ProfileModel profileModel : absenceSettingsModel.getAvailableProfiles()) {

                    if (profileModel.getId().equals("10")) {

                        availableProfile.setActionId(profileModel.getId());
                        availableProfile.setModel(profileModel);
                        break;
                    }
                }
                // A null or empty no-reply time from the server falls back to "20", which
                // setQuickAvailableText shows as 20 seconds.
                if (absenceSettingsModel.getNoReplyTime() != null && !absenceSettingsModel.getNoReplyTime().isEmpty()) {
                    availableProfile.setNoReplyTime(absenceSettingsModel.getNoReplyTime());
                } else {
                    availableProfile.setNoReplyTime("20");
                }

                // Uses the accepted forwarding numbers, which onAbsenceSettingsResults sets before
                // calling this method; empty ones are left out.
                if (forwardingNumberColleague != null && !forwardingNumberColleague.isEmpty()) {
                    availableProfile.setColleagueNumber(forwardingNumberColleague);
                }
                if (forwardingNumber != null && !forwardingNumber.isEmpty()) {
                    availableProfile.setForwardingNumber(forwardingNumber);
                }

                quickAvailableSetting.setText(availableProfile.build().getModel().getFriendlyName());

                sharedPreferences.edit().putString(CURRENT_AVAILABLE_QUICK_SETTING, builder.create().toJson(availableProfile.build())).commit();

                storeValues = true;
            }



        } else {
            quickAbsentSetting.setText(R.string.no_quick_setting_set);
        }
        // Both settings buttons are usable exactly when server settings are stored.
        if(settingsJson.equals("")) {
            showAllAbsences.setVisibility(GONE);
            setAbsenceBtn.setEnabled(false);
            availableSettingsButton.setEnabled(false);
        } else {
            setAbsenceAndAvailableClickable();
        }
        if (storeValues) {
            // The Handler is bound to the looper of the calling main thread, so the broadcast runs
            // there one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuickChoiceSignal.updateQuicksettings();
                }
            }, 1000);

        }

    }

    /**
     * Duration comes from the quick absence's start and end strings, and the plural is chosen by
     * whole hours. Example: 10:00 to 11:00 gives a one hour Duration, toStandardHours returns 1,
     * and the text reads reason, duration, the singular hours form, then the action on a new line.
     * Ninety minutes also yields 1, since whole hours are truncated.
     */
    private void setQuickAbsentText(String reasonName, String actionName) {
        DateTime startTime = DateTime.parse(quickSettingsAbsence.getStart());
        DateTime endTime = DateTime.parse(quickSettingsAbsence.getEnd());
        Duration duration = new Duration(startTime, endTime);
        String time = Util.getDurationString(duration) + " " +  getContext().getResources().getQuantityString(R.plurals.hours, duration.toStandardHours().getHours());
        quickAbsentSetting.setText(reasonName + " " + time + "\n" + actionName);
    }

    /**
     * Direct profiles show the direct label and the profile name on two lines. Others show the
     * noAwnserForward string followed by the no-reply time; for "20" that is the label, 20, a
     * space, the lower-cased seconds string and a period, then the name on the next line.
     */
    private void setQuickAvailableText(CurrentProfileModel currentProfileModel) {
        if (currentProfileModel.getModel().isDirect()) {
            quickAvailableSetting.setText(getContext().getString(R.string.direct) + "\n" + currentProfileModel.getModel().getFriendlyName());
        } else {
            quickAvailableSetting.setText(getContext().getString(R.string.noAwnserForward) + currentProfileModel.getNoReplyTime() + " " + getContext().getString(R.string.seconds).toLowerCase() + ".\n" + currentProfileModel.getModel().getFriendlyName());
        }
    }

    /**
     * Enables both settings buttons and replaces their click listeners, both opening with argument
     * 1.
     */
    private void setAbsenceAndAvailableClickable() {
        setAbsenceBtn.setEnabled(true);
        availableSettingsButton.setEnabled(true);
        setAbsenceBtn.setOnClickListener((buttonView) -> {
            NavigationControlSignal.showSetAbsent(1);
        });
        availableSettingsButton.setOnClickListener((buttonView) -> {
            NavigationControlSignal.showSetAvailable(1);
        });
    }

    /**
     * When absence settings are still loading, showNumberSwitch is disabled and the spinner keeps
     * running; initShowCompanyNumberSwitch or onAbsenceSettingsError stops it once both requests
     * have ended.
     */
    private void onCompanyNumbersFinished() {
        resetCompanyNumbersSubscription();
        if (showNumberSwitch.isEnabled()) {
            stopMainNumberProgress();
        }
    }

    /**
     * Re-enables the number picker and restores its text colours.
     */
    private void stopMainNumberProgress() {
        selectCompanyNumberClickArea.setEnabled(true);
        chooseMainNumberText.setTextColor(getResources().getColor(R.color.black));
        selectedCompanyNumber.setTextColor(getResources().getColor(R.color.dark_grey));
        showCompanyProgress.stop();
    }

    /**
     * Expects the service to fail with a ServiceError; any other Throwable makes the cast throw
     * ClassCastException.
     */
    private void onCompanyNumbersError(Throwable throwable) {
        resetCompanyNumbersSubscription();
        ServiceError serviceError = (ServiceError) throwable;

        ShowSnackbarSignal.showMessage(serviceError.getErrorMessage(getContext()));
        stopMainNumberProgress();
    }

    /**
     * The completion callback that follows a result runs onCompanyNumbersFinished.
     */
    private void onCompanyNumbersResult(List<NumberModel> numbers) {
        initCompanyNumbers(numbers);
    }

    /**
     * Uses View.setOnScrollChangeListener from API level 23; the caller checks the SDK level
     * before calling it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void addScrollListener() {
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                transferCallInputTextColleague.hideKeyboard();

            }
        });
    }

    /**
     * Taps on each card, on this view and on the inflated root close the soft keyboard through one
     * of the two input fields; on API level 23 and up, scrolling does too.
     */
    private void addDismissKeyboardListener(View v) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addScrollListener();
        }
        availabilityCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
            }
        });
        absenceCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
            }
        });
        absenceSettingsCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
            }
        });
        transferCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputText.hideKeyboard();
            }
        });
        vipNumbersCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputText.hideKeyboard();
            }
        });
        mainNumberCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputText.hideKeyboard();
            }
        });
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputText.hideKeyboard();
            }
        });
    }


    /**
     * Wires the primary half, then the colleague half, of the forwarding card. Each remove button
     * sends "" for its own number and the accepted number for the other, and each field accepts
     * only input of exactly 8 characters. The card starts in its entry state until
     * fillTransferCallCard shows stored numbers.
     */
    private void initialiseTransferCallCard() {
        transferNumberDetails.setVisibility(GONE);
        enterNumberView.setVisibility(VISIBLE);
        transferCallInputText.setText("");
        removeTransferCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                updateForwardingNumbers("", forwardingNumberColleague);

            }
        });
        transferCallInputText.setFieldType(getResources().getString(R.string.phone_number), EditorInfo.TYPE_CLASS_PHONE);
        // Up to 12 characters can be typed, but the validator below rejects anything but 8:
        // "12345678" is sent, "123456789" only shows the snackbar.
        transferCallInputText.setMaxLength(12);
        transferCallInputText.setInputValidator(new InputTextField.InputValidator() {
            @Override
            public boolean isInputValid(TextView view) {
                return view.getText().toString().length() == 8;

            }
        });
        transferCallInputText.onEditorAction(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                String number = v.getText().toString();

                transferCallInputText.hideKeyboard();
                // Sends the typed number with the accepted colleague number; returning false
                // leaves the action unconsumed.
                if (transferCallInputText.getInputValidator().isInputValid(v)) {
                    updateForwardingNumbers(number, forwardingNumberColleague);

                } else {
                    Snackbar.make(CallsettingsView.this, R.string.phonenumber_at_least_eight_chars, Snackbar.LENGTH_LONG).show();
                }

                return false;
            }
        });
        transferCallSelectNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                // Asks for a contact with requester id 1, then listens only for selected-number
                // signals carrying that id, so picks made for the colleague field are ignored
                // here.
                SelectNumberFromContactsSignal.selectFromPhonebook(1);
                resetForwardingNumberSelectedSubscription();
                forwardingNumberSelectedSubscription = SelectNumberFromContactsSignal.observe().observeOn(AndroidSchedulers.mainThread())
                        .filter(SelectNumberFromContactsSignal::isNumberSelected)
                        .filter(signal -> signal.whosAsking() == 1)
                        .distinctUntilChanged()
                        .subscribe(signal -> transferCallNumberSelectedFromContacts(signal));
            }

            // Resets the signal and drops the listener before updating, so one pick leads to one
            // forwarding update.
            private void transferCallNumberSelectedFromContacts(SelectNumberFromContactsSignal signal) {
                SelectNumberFromContactsSignal.empty();
                resetForwardingNumberSelectedSubscription();
                updateForwardingNumbers(signal.getNumber(), forwardingNumberColleague);

            }
        });
        transferNumberDetailsColleague.setVisibility(GONE);
        enterNumberViewColleague.setVisibility(VISIBLE);
        transferCallInputTextColleague.setText("");
        // Same limits as the primary field: up to 12 characters typed, exactly 8 accepted.
        transferCallInputTextColleague.setMaxLength(12);
        removeTransferCallButtonColleague.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                updateForwardingNumbers(forwardingNumber, "");
            }
        });
        transferCallInputTextColleague.setFieldType(getResources().getString(R.string.phone_number), EditorInfo.TYPE_CLASS_PHONE);
        transferCallInputTextColleague.setInputValidator(new InputTextField.InputValidator() {
            @Override
            public boolean isInputValid(TextView view) {
                return view.getText().toString().length() == 8;
            }
        });
        transferCallInputTextColleague.onEditorAction(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                String number = v.getText().toString();
                transferCallInputTextColleague.hideKeyboard();
                if (transferCallInputTextColleague.getInputValidator().isInputValid(v)) {
                    updateForwardingNumbers(forwardingNumber, number);

                } else {
                    Snackbar.make(CallsettingsView.this, R.string.phonenumber_at_least_eight_chars, Snackbar.LENGTH_LONG).show();
                }


                return false;
            }
        });
        transferCallSelectNumberButtonColleague.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                // Requester id 2 marks picks meant for the colleague field.
                SelectNumberFromContactsSignal.selectFromPhonebook(2);
                resetForwardingNumberColleagueSelectedSubscription();
                forwardingNumberColleagueSelectedSubscription = SelectNumberFromContactsSignal.observe().observeOn(AndroidSchedulers.mainThread())
                        .filter(SelectNumberFromContactsSignal::isNumberSelected)
                        .filter(signal -> signal.whosAsking() == 2)
                        .distinctUntilChanged()
                        .subscribe(signal -> transferCallNumberSelectedFromContacts(signal));
            }

            // Replaces only the colleague number and keeps the accepted primary number.
            private void transferCallNumberSelectedFromContacts(SelectNumberFromContactsSignal signal) {
                SelectNumberFromContactsSignal.empty();
                resetForwardingNumberColleagueSelectedSubscription();
                updateForwardingNumbers(forwardingNumber ,signal.getNumber());
            }
        });
    }

    /**
     * Shows the pending numbers at once, cancels any earlier update and picks a request. With a
     * stored availability profile, a valid profile sends setForwardingNumbers and an invalid one
     * sends setAvailableProfileConfiguration with "6" and "25". With a stored absence, a valid one
     * sends setForwardingNumbers and an invalid one reverts the card with a snackbar and sends
     * nothing. With neither stored, setForwardingNumbers is sent. Every request reports to
     * setTransferResponse, setTransferError and setTransferComplete.
     */
    private void updateForwardingNumbers(String primary, String secondary) {
        pendingForwardingNumber = primary;
        pendingForwardingNumberColleague = secondary;
        fillTransferCallCard(pendingForwardingNumber, pendingForwardingNumberColleague);
        resetForwardingNumberSubscription();
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        String available = sharedPreferences.getString(CURRENT_AVAILABLE_SETTING, "");
        String absent = sharedPreferences.getString(CURRENT_ABSENT_SETTING, "");
        CurrentProfileModel profile = gson.fromJson(available, CurrentProfileModel.class);
        transferCallProgress.start();
        removeTransferCallButtonColleague.setEnabled(false);
        removeTransferCallButton.setEnabled(false);
        // Changes to this profile stay in memory; they only feed the validity check below.
        if (profile != null) {
            profile.setForwardingNumber(pendingForwardingNumber);
            profile.setColleagueaNumber(pendingForwardingNumberColleague);
            if (BaseFragment.areAvailabilityVariablesValid(profile)) {

                forwardingNumberSubscription = IceApiManager.get().getAbsenceSettingsConfigurationService().setForwardingNumbers(pendingForwardingNumber, pendingForwardingNumberColleague)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                this::setTransferResponse,
                                this::setTransferError,
                                this::setTransferComplete);
            } else {
                forwardingNumberSubscription = IceApiManager.get().getAbsenceSettingsConfigurationService().setAvailableProfileConfiguration("6" , "25", pendingForwardingNumber, pendingForwardingNumberColleague)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                this::setTransferResponse,
                                this::setTransferError,
                                this::setTransferComplete);

            }
        } else {
            // The absence's stored start, end, action and reason are combined with the pending
            // numbers only to check validity.
            AbsenceUIModel absenceUIModel = gson.fromJson(absent, AbsenceUIModel.class);
            if (absenceUIModel != null) {
                AddAbsenceDO addAbsenceDO = new AddAbsenceDO(absenceUIModel.getStart(),
                        absenceUIModel.getEnd(),
                        absenceUIModel.getActionId(),
                        absenceUIModel.getReasonId(),
                        pendingForwardingNumber,
                        pendingForwardingNumberColleague);
                if (BaseFragment.areAbsenceVariablesValid(addAbsenceDO)) {
                    forwardingNumberSubscription = IceApiManager.get().getAbsenceSettingsConfigurationService().setForwardingNumbers(pendingForwardingNumber, pendingForwardingNumberColleague)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    this::setTransferResponse,
                                    this::setTransferError,
                                    this::setTransferComplete);
                } else {
                    // No request is sent on this path, so the card and buttons are restored here
                    // rather than by setTransferComplete.
                    transferCallProgress.stop();
                    removeTransferCallButtonColleague.setEnabled(true);
                    removeTransferCallButton.setEnabled(true);
                    fillTransferCallCard(forwardingNumber, forwardingNumberColleague);
                    Snackbar.make(CallsettingsView.this, R.string.failed_to_set_forwarding_numbers, Snackbar.LENGTH_LONG).show();

                }

            } else {
                forwardingNumberSubscription = IceApiManager.get().getAbsenceSettingsConfigurationService().setForwardingNumbers(pendingForwardingNumber, pendingForwardingNumberColleague)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                this::setTransferResponse,
                                this::setTransferError,
                                this::setTransferComplete);

            }
        }

    }

    /**
     * Runs after a successful response; the card is redrawn from the accepted fields, which equal
     * the pending ones after success and keep the old numbers after a rejected response.
     */
    private void setTransferComplete() {
        resetForwardingNumberSubscription();
        transferCallProgress.stop();
        removeTransferCallButtonColleague.setEnabled(true);
        removeTransferCallButton.setEnabled(true);
        fillTransferCallCard(forwardingNumber, forwardingNumberColleague);
    }

    /**
     * Restores the buttons and the accepted numbers on the card, then reports the failure.
     */
    private void setTransferError(Throwable throwable) {
        resetForwardingNumberSubscription();
        removeTransferCallButtonColleague.setEnabled(true);
        removeTransferCallButton.setEnabled(true);
        fillTransferCallCard(forwardingNumber, forwardingNumberColleague);
        transferCallProgress.stop();
        Snackbar.make(CallsettingsView.this, R.string.failed_to_set_forwarding_numbers, Snackbar.LENGTH_LONG).show();
    }

    /**
     * On success the pending numbers become the accepted ones. The available quick setting, if one
     * is stored, is then rewritten with those numbers, keeping its action id, no-reply time and
     * model; an empty number is left out of the rebuilt profile. setTransferComplete, which runs
     * after this, redraws the card from the updated fields.
     */
    private void setTransferResponse(GeneralPostRequestResponseModel generalPostRequestResponseModel) {
        if (generalPostRequestResponseModel.isSuccess()) {
            forwardingNumberColleague = pendingForwardingNumberColleague;
            forwardingNumber = pendingForwardingNumber;

            SharedPreferences sharedPreferences = getContext().getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
            sharedPreferences.edit();
            Gson gson = new Gson();

            // Only an existing quick availability choice is rewritten; without one nothing is
            // stored here.
            CurrentProfileModel currentProfileModel = getCurrentAvailableQuickSettings(getContext());

            if (currentProfileModel != null) {
                CurrentProfileModel.Builder profile = CurrentProfileModel.builder();
                profile.setActionId(currentProfileModel.getActionId());
                profile.setNoReplyTime(currentProfileModel.getNoReplyTime());
                if (forwardingNumberColleague != null && !forwardingNumberColleague.isEmpty()) {
                    profile.setColleagueNumber(forwardingNumberColleague);
                }
                if (forwardingNumber != null && !forwardingNumber.isEmpty()) {
                    profile.setForwardingNumber(forwardingNumber);
                }
                profile.setModel(currentProfileModel.getModel());

                sharedPreferences.edit().putString(CURRENT_AVAILABLE_QUICK_SETTING, gson.toJson(profile.build())).commit();
            }
            // Refetches the settings, but refreshData returns early while another absence settings
            // or company number request is in flight.
            refreshData();

        } else {
            // A rejected response keeps the old accepted numbers on the card.
            fillTransferCallCard(forwardingNumber, forwardingNumberColleague);
            Snackbar.make(CallsettingsView.this, R.string.failed_to_set_forwarding_numbers, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Inside this method forwardingNumber is the parameter, not the field. For each number, a
     * non-empty value shows the details row with the number formatted for display and hides the
     * input; an empty or null value clears the input and shows it.
     */
    private void fillTransferCallCard(String forwardingNumber, String otherForwardingNumber) {

        if (forwardingNumber != null && !forwardingNumber.isEmpty()) {
            transferNumberDetails.setVisibility(VISIBLE);
            enterNumberView.setVisibility(GONE);
            transferCallNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(forwardingNumber));
        } else {
            transferNumberDetails.setVisibility(GONE);
            transferCallInputText.setText("");
            enterNumberView.setVisibility(VISIBLE);
        }

        if (otherForwardingNumber != null && !otherForwardingNumber.isEmpty()) {
            transferNumberDetailsColleague.setVisibility(VISIBLE);
            enterNumberViewColleague.setVisibility(GONE);
            transferCallNumberColleague.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(otherForwardingNumber));
        } else {
            transferNumberDetailsColleague.setVisibility(GONE);
            enterNumberViewColleague.setVisibility(VISIBLE);
            transferCallInputTextColleague.setText("");

        }
    }

    /**
     * Stops the shared spinner and enables the three switches before setting their checked states
     * from the server values.
     */
    private void setAbsenceSettingsInformation(boolean readAbsenceReason, boolean readAbsenceInterval, boolean readLogoutQueues) {
        absenceSettingsProgressView.stop();

        informOfCauseSwitch.setEnabled(true);
        logOutOfQueuesSwitch.setEnabled(true);

        informOfExpirationSwitch.setEnabled(true);
        informOfCauseSwitch.setChecked(readAbsenceReason);
        logOutOfQueuesSwitch.setChecked(readLogoutQueues);
        informOfExpirationSwitch.setChecked(readAbsenceInterval);
    }

    /**
     * Switches stay disabled until settings arrive. Their check listeners grey the heading and
     * subheading when off and restore black and dark grey when on. Each click listener acts only
     * on an enabled switch: it reads the new checked state, disables the switch and sends it. A
     * response with isSuccess false flips the switch back; an error only stops the spinner and
     * re-enables the switch.
     */
    private void initAbsenceSettingsToDefault() {
        informOfCauseSwitch.setEnabled(false);
        logOutOfQueuesSwitch.setEnabled(false);
        informOfExpirationSwitch.setEnabled(false);
        informOfCauseSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (!b) {
                    informOfCauseHeading.setTextColor(getResources().getColor(R.color.grey));
                    informOfCauseSubheading.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    informOfCauseHeading.setTextColor(getResources().getColor(R.color.black));
                    informOfCauseSubheading.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
        });
        logOutOfQueuesSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (!b) {
                    logOutOfQueuesHeading.setTextColor(getResources().getColor(R.color.grey));
                    logOutOfQueuesSubeading.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    logOutOfQueuesHeading.setTextColor(getResources().getColor(R.color.black));
                    logOutOfQueuesSubeading.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
        });
        informOfExpirationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (!b) {
                    informOfExpirationHeading.setTextColor(getResources().getColor(R.color.grey));
                    informOfExpirationSubeading.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    informOfExpirationHeading.setTextColor(getResources().getColor(R.color.black));
                    informOfExpirationSubeading.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
        });

        informOfCauseSwitch.setChecked(false);
        logOutOfQueuesSwitch.setChecked(false);
        informOfExpirationSwitch.setChecked(false);
        informOfCauseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                if(informOfCauseSwitch.isEnabled()) {
                    absenceSettingsProgressView.start();
                    // The reset re-enables the switch, so the disable must come after it.
                    resetInformCauseSubscription();
                    boolean enabled = informOfCauseSwitch.isChecked();
                    informOfCauseSwitch.setEnabled(false);
                    informCauseSubscription = IceApiManager.get().getAbsenceSettingsService().setShowAbsenceCause(enabled)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onInformCauseResult,
                                    this::onInformCauseError, this::onInformCauseFinished);
                }
            }

            private void onInformCauseFinished() {
                resetInformCauseSubscription();
                absenceSettingsProgressView.stop();
            }

            private void onInformCauseError(Throwable throwable) {
                resetInformCauseSubscription();
                absenceSettingsProgressView.stop();
            }

            private void onInformCauseResult(GeneralPostRequestResponseModel generalPostRequestResponseModel) {
                if (!generalPostRequestResponseModel.isSuccess()) {
                    informOfCauseSwitch.setChecked(!informOfCauseSwitch.isChecked());
                }
            }
        });
        logOutOfQueuesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                if (logOutOfQueuesSwitch.isEnabled()) {
                    absenceSettingsProgressView.start();
                    resetLogoutQueuesSubscription();
                    boolean enabled = logOutOfQueuesSwitch.isChecked();
                    logOutOfQueuesSwitch.setEnabled(false);
                    logoutQueuesSubscription = IceApiManager.get().getAbsenceSettingsService().setLogOutOfQueues(enabled)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLogoutQueuesResult,
                                    this::onLogoutQueuesError, this::onLogoutQueuesFinished);
                }
            }

            private void onLogoutQueuesFinished() {
                resetLogoutQueuesSubscription();
                absenceSettingsProgressView.stop();
            }

            private void onLogoutQueuesError(Throwable throwable) {
                resetLogoutQueuesSubscription();
                absenceSettingsProgressView.stop();
            }

            private void onLogoutQueuesResult(GeneralPostRequestResponseModel generalPostRequestResponseModel) {
                if (!generalPostRequestResponseModel.isSuccess()) {
                    logOutOfQueuesSwitch.setChecked(!logOutOfQueuesSwitch.isChecked());
                }
            }
        });
        informOfExpirationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                if(informOfExpirationSwitch.isEnabled()) {
                    resetInformExpirySubscription();
                    absenceSettingsProgressView.start();
                    boolean enabled = informOfExpirationSwitch.isChecked();
                    informOfExpirationSwitch.setEnabled(false);
                    informExpirySubscription = IceApiManager.get().getAbsenceSettingsService().setShowAbsenceExpiry(enabled)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onResetInformExpirationResult,
                                    this::onResetInformExpirationError, this::onResetInformExpirationFinished);
                }
            }

            private void onResetInformExpirationFinished() {
                resetInformExpirySubscription();
                absenceSettingsProgressView.stop();
            }

            private void onResetInformExpirationError(Throwable throwable) {
                resetInformExpirySubscription();
                absenceSettingsProgressView.stop();
            }

            private void onResetInformExpirationResult(GeneralPostRequestResponseModel generalPostRequestResponseModel) {
                if (!generalPostRequestResponseModel.isSuccess()) {
                    informOfExpirationSwitch.setChecked(!informOfExpirationSwitch.isChecked());
                }
            }
        });
    }

    /**
     * Besides cancelling, this re-enables the switch, so onPause and the request handlers leave it
     * usable.
     */
    private void resetInformCauseSubscription() {
        if (informCauseSubscription != null) {
            informCauseSubscription.unsubscribe();
            informCauseSubscription = null;
        }
        informOfCauseSwitch.setEnabled(true);

    }

    /**
     * Cancels the listener for UpdateFutureAbsenceSignal.
     */
    private void resetListenForFutureAbsenceSubscription() {
        if (listenForFutureAbsenceUpdateSubscription != null) {
            listenForFutureAbsenceUpdateSubscription.unsubscribe();
            listenForFutureAbsenceUpdateSubscription = null;
        }
    }

    private void resetForwardingNumberSelectedSubscription() {
        if (forwardingNumberSelectedSubscription != null) {
            forwardingNumberSelectedSubscription.unsubscribe();
            forwardingNumberSelectedSubscription = null;
        }
    }

    private void resetForwardingNumberColleagueSelectedSubscription() {
        if (forwardingNumberColleagueSelectedSubscription != null) {
            forwardingNumberColleagueSelectedSubscription.unsubscribe();
            forwardingNumberColleagueSelectedSubscription = null;
        }
    }

    /**
     * Like the other switch resets, it re-enables the switch after cancelling.
     */
    private void resetInformExpirySubscription() {
        if (informExpirySubscription != null) {
            informExpirySubscription.unsubscribe();
            informExpirySubscription = null;
        }
        informOfExpirationSwitch.setEnabled(true);

    }

    private void resetLogoutQueuesSubscription() {
        if (logoutQueuesSubscription != null) {
            logoutQueuesSubscription.unsubscribe();
            logoutQueuesSubscription = null;
        }
        logOutOfQueuesSwitch.setEnabled(true);
    }

    /**
     * The VIP numbers button closes the keyboard and navigates through NavigationControlSignal.
     */
    private void initVipNumberButton() {
        editVipNumbersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();
                NavigationControlSignal.vipNumbers();
            }
        });
    }

    /**
     * Clearing this field lets refreshData start a new fetch.
     */
    private void resetAbsenceSettingsSubscription() {
        if (absenceSettingsSubscription != null) {
            absenceSettingsSubscription.unsubscribe();
            absenceSettingsSubscription = null;
        }
    }

    /**
     * Clearing this field also lets onAbsenceSettingsError stop the main number spinner.
     */
    private void resetCompanyNumbersSubscription() {
        if (companyNumbersSubscription != null) {
            companyNumbersSubscription.unsubscribe();
            companyNumbersSubscription = null;
        }
    }

    private void resetForwardingNumberSubscription() {
        if (forwardingNumberSubscription != null) {
            forwardingNumberSubscription.unsubscribe();
            forwardingNumberSubscription = null;
        }
    }


    /**
     * Order matters here. SETTINGS is stored first so getValuesFromPreferences finds it, and the
     * accepted numbers are set before the current setting is derived. Quick choices are drawn
     * next, which may create and store defaults, and then the switches and forwarding card are
     * filled. The completion callback afterwards runs onAbsenceSettingsFetchFinished.
     */
    private void onAbsenceSettingsResults(AbsenceSettingsModel absenceSettingsModel) {
        availableProgress.stop();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(QUICK_SETTINGS, Context.MODE_PRIVATE);
        // Enables the buttons; the available settings listener is then replaced below by one that
        // also closes the keyboard.
        setAbsenceAndAvailableClickable();
        String settingsJson = builder.create().toJson(absenceSettingsModel);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(SETTINGS, settingsJson);
        prefsEditor.commit();

        // The accepted forwarding numbers are taken from the server here, before anything below
        // stores them.
        forwardingNumber = absenceSettingsModel.getForwardingNumber();
        forwardingNumberColleague = absenceSettingsModel.getColleagueNumber();
        storeCurrentSettingsToPreferences(absenceSettingsModel);
        availableSettingsButton.setOnClickListener((buttonView) -> {
            transferCallInputTextColleague.hideKeyboard();
            NavigationControlSignal.showSetAvailable(1);
        });

        // Passes true, so QuickChoiceSignal.updateQuicksettings is posted after each settings
        // result.
        getValuesFromPreferences(getContext(), true);

        // Also stops the main number spinner when the company numbers have already built the
        // popup.
        initShowCompanyNumberSwitch(absenceSettingsModel.getCompanyDisplayNumber());
        setAbsenceSettingsInformation(absenceSettingsModel.isReadAbsenceReason(),
                absenceSettingsModel.isReadAbsenceInterval(),
                absenceSettingsModel.isLogoutQueues());
        fillTransferCallCard(absenceSettingsModel.getForwardingNumber(), absenceSettingsModel.getColleagueNumber());
    }

    /**
     * Expects a ServiceError, as onCompanyNumbersError does. Re-enables the controls, turns the
     * three notification switches off, and stops the main number spinner only when the company
     * number request has already ended.
     */
    private void onAbsenceSettingsError(Throwable throwable) {
        ServiceError serviceError = (ServiceError) throwable;
        resetAbsenceSettingsSubscription();
        ShowSnackbarSignal.showMessage(serviceError.getErrorMessage(getContext()));
        showNumberSwitch.setEnabled(true);
        setAbsenceSettingsInformation(false, false, false);
        transferCallProgress.stop();
        removeTransferCallButtonColleague.setEnabled(true);
        removeTransferCallButton.setEnabled(true);
        availableProgress.stop();
        if (companyNumbersSubscription == null) {
            stopMainNumberProgress();
        }
    }

    /**
     * Clears the field so refreshData can fetch again and unlocks the controls disabled while
     * loading.
     */
    private void onAbsenceSettingsFetchFinished() {
        resetAbsenceSettingsSubscription();
        showNumberSwitch.setEnabled(true);
        removeTransferCallButtonColleague.setEnabled(true);
        removeTransferCallButton.setEnabled(true);
        transferCallProgress.stop();
    }


    /**
     * Cancels server requests in flight; the switch resets also re-enable their switches. The
     * planned absence listeners and contact pick listeners are left as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
         resetDisplayNumberSubscription();
         resetAbsenceSettingsSubscription();
         resetInformCauseSubscription();
        resetInformExpirySubscription();
        resetLogoutQueuesSubscription();
        resetForwardingNumberSubscription();
        resetCompanyNumbersSubscription();
        if (quickChoiceSubscription != null) {
            quickChoiceSubscription.unsubscribe();
            quickChoiceSubscription = null;
        }
    }

    /**
     * Redraws from preferences with storeValues true, so each resume posts updateQuicksettings,
     * then refetches.
     */
    @Override
    public void onResume() {
        subscribeQuickChoiceSignal();
        getValuesFromPreferences(getContext(), true);
        refreshData();

    }

    @Override
    public void onPagerScrolled(float positionOffset) {

    }

    /**
     * Registers the back handler only while this page is selected, then refreshes.
     */
    @Override
    protected void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
        TrackerSignal.trackButtonClick("tab chosen");
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        refreshData();
    }

    /**
     * Unregisters the back handler so back presses on other pages are not consumed here.
     */
    @Override
    protected void onOtherPageSelected() {
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        transferCallInputTextColleague.hideKeyboard();
    }

    /**
     * Does nothing when logged out or while an absence settings or company number request is in
     * flight. Otherwise it starts the spinners, locks the controls and starts the settings,
     * planned absence and company number requests again, renewing the planned absence listener.
     */
    public void refreshData() {

        if (!PreferenceManager.get(getContext().getApplicationContext()).isLoggedIn()) {
            return;
        }

        if (absenceSettingsSubscription != null || companyNumbersSubscription != null) {
            return;
        }

        availableProgress.start();
        absenceSettingsProgressView.start();
        transferCallProgress.start();
        removeTransferCallButtonColleague.setEnabled(true);
        removeTransferCallButton.setEnabled(true);
        showNumberSwitch.setEnabled(false);
        removeTransferCallButtonColleague.setEnabled(false);
        removeTransferCallButton.setEnabled(false);
        updateAbsenceSettingsFromServer();
        updateFutureAbsence();
        initialiseFutureAbsence();

        startMainNumberProgress();

        companyNumbersSubscription = IceApiManager.get()
                .getCompanyNumberService().fetchCompanyNumbers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCompanyNumbersResult, this::onCompanyNumbersError, this::onCompanyNumbersFinished);

        // Recast and recreated on each refresh, with the same context precondition as init.
        activity =  (AppCompatActivity) this.getContext();

        createFragmentController();



    }

    /**
     * Builds a new FragmentController over the activity's support fragment manager on each call.
     */
    private void createFragmentController() {
        fragmentController = new FragmentController(activity.getSupportFragmentManager());
    }

    /**
     * Sets the switch from the server's display number. When the popup already exists, the company
     * numbers have arrived first, so their spinner is stopped here. The number text is overwritten
     * only when display is on; otherwise it keeps what initCompanyNumbers set.
     */
    private void initShowCompanyNumberSwitch(NumberModel companyNumber) {

        if(popupWindow!=null) {
            stopMainNumberProgress();
        }

        showNumberSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (!b) {
                    mainNumberSwitchText.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    mainNumberSwitchText.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        showNumberSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the popup exists and while a request has the switch disabled;
                // sends the switch's new checked state.
                if (showNumberSwitch.isEnabled() && popupWindow != null) {
                    transferCallInputTextColleague.hideKeyboard();
                    boolean enabled = showNumberSwitch.isChecked();
                    setDisplayNumber(enabled);
                }

            }
        });


        showNumberSwitch.setChecked(companyNumber.isDisplay());
        if (companyNumber.isDisplay()) {
            selectedCompanyNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(companyNumber.getNumber().toString()));
        }

    }

    /**
     * The loop sets the text only while it is empty, so only the first number is used. Example:
     * with numbers A and B and no text yet, A is shown; with text already set by
     * initShowCompanyNumberSwitch, neither is. A new popup is built on each call.
     */
    private void initCompanyNumbers(List<NumberModel> numbers) {
        for (NumberModel number : numbers) {

            if (selectedCompanyNumber.getText() == null || selectedCompanyNumber.getText().toString().isEmpty()) {
                selectedCompanyNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(number.getNumber().toString()));
            }
        }


        setupPopupListForNumbers(numbers);

        selectCompanyNumberClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCallInputTextColleague.hideKeyboard();

                // The menu opens only while showNumberSwitch is enabled, which blocks it during
                // loading and display number requests.
                if (showNumberSwitch.isEnabled()) {
                    toggleMainNumberMenu();
                }
            }
        });

    }

    private void resetDisplayNumberSubscription() {
        if (displayNumberSubscription != null) {
            displayNumberSubscription.unsubscribe();
            displayNumberSubscription = null;
        }
    }

    /**
     * Sends the flag with the number currently shown, converted by formatPhoneNumberForApiCall, so
     * the displayed text is the source of the number sent.
     */
    private void setDisplayNumber(boolean enabled) {
        resetDisplayNumberSubscription();
        showNumberSwitch.setEnabled(false);
        startMainNumberProgress();
        displayNumberSubscription = IceApiManager.get()
                .getCompanyNumberService().setDisplayCompanyNumber(enabled, IcePhoneNumberFormatter.formatPhoneNumberForApiCall(selectedCompanyNumber.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCompanyNumberResult, this::showCompanyNumberError, this::showCompanyNumberComplete);

    }

    /**
     * Runs after a result, so the switch is unlocked only once the request ends.
     */
    private void showCompanyNumberComplete() {
        stopMainNumberProgress();
        showNumberSwitch.setEnabled(true);
    }

    /**
     * An error reverts the switch to the state before the click.
     */
    private void showCompanyNumberError(Throwable throwable) {
        stopMainNumberProgress();
        showNumberSwitch.setChecked(!showNumberSwitch.isChecked());
        showNumberSwitch.setEnabled(true);
    }

    /**
     * A rejected response also reverts the switch; showCompanyNumberComplete unlocks it
     * afterwards.
     */
    private void showCompanyNumberResult(GeneralPostRequestResponseModel generalPostRequestResponseModel) {
        if(!generalPostRequestResponseModel.isSuccess()) {
            showNumberSwitch.setChecked(!showNumberSwitch.isChecked());
        }
    }



    /**
     * Only the display number is used; numbers is ignored.
     */
    private void initDisplayCompanyNumberInfo(NumberModel companyDisplayNumber, List<NumberModel> numbers) {

       initShowCompanyNumberSwitch(companyDisplayNumber);
    }

    /**
     * The click area stays disabled while the menu is open and is re-enabled by
     * dismissMainNumberMenu. The divider height is set after show because ListPopupWindow has no
     * list view before it is shown.
     */
    private void toggleMainNumberMenu() {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                selectCompanyNumberClickArea.setEnabled(false);
                popupWindow.show();
                popupWindow.getListView().setDividerHeight(0);

                popupWindow.getListView().setVisibility(View.VISIBLE);
            } else {
                dismissMainNumberMenu();
            }
        }

    }

    /**
     * Hides the list before dismissing and re-enables the click area 50 ms later. The popup's
     * dismiss listener calls this method too, so one close can run it twice, each run posting the
     * re-enable.
     */
    private void dismissMainNumberMenu() {

        if (popupWindow != null) {
            if (popupWindow.getListView() != null) {
                popupWindow.getListView().setVisibility(View.INVISIBLE);
            }
            popupWindow.dismiss();
        }
        selectCompanyNumberClickArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectCompanyNumberClickArea.setEnabled(true);
            }
        }, 50);

    }

    /**
     * Builds the popup for the given numbers, listing each formatted for display, with a fixed
     * width and a height of up to seven item rows.
     */
    private void setupPopupListForNumbers(final List<NumberModel> numbers) {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnimationStyle(R.style.main_number_menu_animation);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are the smaller of the count and 7: 3 numbers give 3 rows, 12 give 7, and an empty
        // list gives 0, which makes the popup zero pixels tall.
        int visibleRows = numbers.size() > MAX_VISIBLE_POPUP_ROWS ? MAX_VISIBLE_POPUP_ROWS : numbers.size();

        int mainNumberPopupWidth = (int) getResources().getDimension(R.dimen.select_number_popup_width);
        List<String> numbersStringList = new ArrayList<>();
        for (NumberModel number : numbers) {
            numbersStringList.add(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(number.getNumber().toString()));

        }
        popupWindow.setListSelector(getResources().getDrawable(R.color.light_grey));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            transferCallInputTextColleague.hideKeyboard();
            Number number = numbers.get(position).getNumber();
            selectedCompanyNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(number.toString()));
            // A new number is sent at once only while display is switched on; otherwise it is just
            // shown and sent with the next switch change.
            if (showNumberSwitch.isChecked()) {
                 setDisplayNumber(true);
            }
            // The menu closes 100 ms after the pick.
            showNumberSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissMainNumberMenu();
                }
            }, 100);
        });


        // The item height is cast to int before multiplying, so fractions are dropped per row:
        // 48.5 px and 7 rows give 48 × 7 = 336 px.
        int popMenuHeight = ((int) getResources().getDimension(R.dimen.select_number_popup_item_height) * (visibleRows));
        popupWindow.setAnchorView(main_number_anchor);
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_dropdown_item, numbersStringList));
        popupWindow.setWidth(mainNumberPopupWidth);
        popupWindow.setHeight(popMenuHeight);
        popupWindow.setDropDownGravity(Gravity.START);
        // This transparent selector replaces the light grey one set earlier.
        popupWindow.setListSelector(getResources().getDrawable(R.color.transparent));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.background));
        popupWindow.setContentWidth(mainNumberPopupWidth);

        // Routes every close, including one made by the popup itself, through
        // dismissMainNumberMenu so the click area is always re-enabled.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissMainNumberMenu();
            }
        });

    }
}
