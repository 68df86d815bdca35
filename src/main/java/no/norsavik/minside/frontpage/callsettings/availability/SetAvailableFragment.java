/*
 * A fragment that lets the user pick a call-forwarding profile and, for forwarding that waits for
 * no answer, the wait time. It has two modes, chosen by the MODE_KEY argument: quick choice and
 * saved availability setting. onCreateView reads absence settings as JSON from the
 * "QUICK_SETTINGS" preferences and sorts the available profiles into a direct list, a no-answer
 * list and the no-forwarding profile with id "6". It then picks the selected profile, builds a row
 * of wait-time items and applies default values. The switch, the time items and the popup list all
 * edit one shared currentProfileBuilder. The activate button writes that builder to preferences as
 * JSON and navigates back.
 */
package no.norsavik.minside.frontpage.callsettings.availability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.ProfileModel;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.callsettings.CallsettingsView;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.QuickChoiceSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.DateTimeConverter;

import org.joda.time.DateTime;

public class SetAvailableFragment extends Fragment {

    /**
     * Preferences file "QUICK_SETTINGS". It holds the absence settings JSON and the stored quick
     * choice and availability setting.
     */
    private SharedPreferences mPrefs;
    private static String SCREEN_NAME = "Set available settings";
    public static final String MODE_KEY = "MODE";
    public static final int MODE_QUICK_SETTINGS = 0;
    public static final int MODE_SET_AVAILABILITY = 1;
    private ViewGroup root;
    /**
     * Direct profiles other than id "6". They fill the popup when the "direct" time item is
     * selected.
     */
    private ArrayList<ProfileModel> directForwarding;
    /**
     * Non-direct profiles. They fill the popup when a seconds item is selected.
     */
    private ArrayList<ProfileModel> noAnswerForwarding;
    /**
     * Index of the last chosen time item, where 0 is "direct". A new popup list is built only when
     * the choice moves between direct and a seconds item.
     */
    private int prevId;
    private AbsenceSettingsModel settings;
    /**
     * Built by setDefaultValues or by a time item click. While it is null, the method chooser does
     * nothing.
     */
    private ListPopupWindow pop;
    private Gson gson;
    /**
     * Direct profile with id "6". It is stored whenever the switch is off on save.
     */
    private ProfileModel noForwardingProfile;
    private ProfileModel selectedProfile;
    private int displayMode;
    /**
     * Shared, mutable selection state: model, action id, no-reply time and numbers. It is what
     * finally gets serialized.
     */
    private CurrentProfileModel.Builder currentProfileBuilder;

    // INJECTED VIEWS
    @InjectView(R.id.forwardin_switch)
    Switch forwardingSwitch;
    @InjectView(R.id.time_chooser)
    LinearLayout timeChooser;
    @InjectView(R.id.time_to_wait)
    HorizontalScrollView scrollViewSeconds;
    @InjectView(R.id.forward_method_chooser)
    LinearLayout forwardMethodChooser;
    @InjectView(R.id.spinner_text)
    TextView spinner;
    @InjectView(R.id.timeChooser)
    LinearLayout time;
    @InjectView(R.id.activate_availablilty_setting_btn)
    TextView activateBtn;
    @InjectView(R.id.close_set_available_fragment)
    ImageView closeFragment;
    @InjectView(R.id.open_about_availabilty_absence_btn)
    RelativeLayout openAboutAvailibilty;
    @InjectView(R.id.spinner_anchor)
    View anchor;
    @InjectView(R.id.available_heading)
    TextView heading;

    /**
     * The arguments bundle is empty, so MODE_KEY reads as 0 (MODE_QUICK_SETTINGS) unless it is put
     * in before the view is created.
     */
    public static Fragment newInstance() {
        SetAvailableFragment fragment = new SetAvailableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_set_available, container, false);
        displayMode = getArguments().getInt(MODE_KEY);

        // Must follow inflation and come before any use of the injected fields below.
        ButterKnife.inject(this, root);

        mPrefs = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        // Reads go through this instance so that DateTime fields use DateTimeConverter.
        gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeConverter())
                .create();

        String settingsJson = mPrefs.getString("SETTINGS", "");
        settings = gson.fromJson(settingsJson, AbsenceSettingsModel.class);
        currentProfileBuilder = CurrentProfileModel.builder();

        // In quick mode, the stored quick choice supplies the selected profile. Profile flags from
        // the settings are then ignored in the loop below.
        if (displayMode == MODE_QUICK_SETTINGS) {
            String quickSettingJson = mPrefs.getString("CURRENT_AVAILABLE_QUICK_SETTING", "");
            CurrentProfileModel currentProfileModel = gson.fromJson(quickSettingJson, CurrentProfileModel.class);
            if(currentProfileModel  != null)
            {
                currentProfileBuilder.setProfile(currentProfileModel);
                selectedProfile = currentProfileBuilder.build().getModel();
            }

            heading.setText(R.string.standard_available);
        } else {
            heading.setText(getResources().getString(R.string.set_as_available));

        }

        closeFragment.setOnClickListener(v -> {
            NavigationControlSignal.back();
        });

        openAboutAvailibilty.setOnClickListener(v -> {
            NavigationControlSignal.showAbsentAvailableInfo();
        });
        directForwarding = new ArrayList<>();
        noAnswerForwarding = new ArrayList<>();

        // In set mode, a profile flagged selected becomes selectedProfile, and a later flagged one
        // replaces an earlier one. Id "6" among direct profiles is held apart from the direct
        // list.
        for (ProfileModel ar : settings.getAvailableProfiles()) {
            if (displayMode != MODE_QUICK_SETTINGS) {
                if (ar.isSelected())
                    selectedProfile = ar;
            }
            if (ar.isDirect()) {
                // the direct profile with id "6" means no forwarding
                if (ar.getId().equals("6"))
                    noForwardingProfile = ar;
                else
                    directForwarding.add(ar);
            } else {
                noAnswerForwarding.add(ar);
            }
        }

        // Fallback for either mode: when nothing was selected, the stored quick choice is used.
        if (selectedProfile == null) {
            String quickSettingJson = mPrefs.getString("CURRENT_AVAILABLE_QUICK_SETTING", "");
            CurrentProfileModel currentProfileModel = gson.fromJson(quickSettingJson, CurrentProfileModel.class);
            if(currentProfileModel  != null)
            {
                currentProfileBuilder.setProfile(currentProfileModel);
                selectedProfile = currentProfileBuilder.build().getModel();
            }
        }
        // Set mode seeds the builder from the stored settings and starts with the switch off and
        // both panels hidden. setDefaultValues inside initiateFields may turn it back on.
        if (displayMode == MODE_SET_AVAILABILITY) {
            if (selectedProfile == null) selectedProfile = noForwardingProfile;
            initCurrentProfile(settings);
            switchStateChanged(false);
            forwardingSwitch.setChecked(false);
        }

        // Last fallback: no forwarding. The builder's action id and model come from this profile.
        if (selectedProfile == null) selectedProfile = noForwardingProfile;

        currentProfileBuilder.setActionId(selectedProfile.getId());
        currentProfileBuilder.setModel(selectedProfile);

        // Builds the time items, then applies defaults, which also creates pop. The switch
        // listener below is attached afterwards, so setChecked calls made here do not reach it.
        initiateFields();

        // The panels always follow the switch. In set mode the snackbar appears whenever neither a
        // colleague nor a forwarding number is set, including when the switch is turned off.
        forwardingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (pop == null) setDefaultValues();

            if (isChecked && areColleagueAndForwardingNumbersSet()) {
                switchStateChanged(isChecked);
            } else {
                if (displayMode == MODE_SET_AVAILABILITY && !areColleagueAndForwardingNumbersSet()) {
                    ShowSnackbarSignal.showMessage(getString(R.string.need_number_to_forward));
                }
                switchStateChanged(isChecked);

            }
        });

        if (displayMode == MODE_QUICK_SETTINGS) {
            activateBtn.setText(getResources().getString(R.string.use_as_quick_choice));
            // Quick mode saves the builder as the quick choice.
            activateBtn.setOnClickListener(v -> {
                useAsQuickSettingsPressed();
            });
        } else if (displayMode == MODE_SET_AVAILABILITY) {
            activateBtn.setText(getResources().getString(R.string.save));
            // Only when no availability setting is stored yet (the key is missing or empty) is an
            // initial record written from selectedProfile and the stored no-reply time.
            // saveAvailabilityButtonPressed then writes the builder under the same key.
            activateBtn.setOnClickListener(v -> {
                if (mPrefs.getString("CURRENT_AVAILABLE_SETTING", "").equals("")) {
                    CurrentProfileModel.Builder currentAvailableSetting = CurrentProfileModel.builder();
                    currentAvailableSetting.setActionId(selectedProfile.getId());
                    currentAvailableSetting.setNoReplyTime(settings.getNoReplyTime());
                    currentAvailableSetting.setModel(selectedProfile);
                    mPrefs.edit().putString("CURRENT_AVAILABLE_SETTING", gson.toJson(currentAvailableSetting.build())).commit();
                }
                saveAvailabilityButtonPressed();
            });
        }

        // The chooser is disabled while the popup is shown. The popup's dismiss listener enables
        // it again.
        forwardMethodChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) pop.show();
                if (pop != null) forwardMethodChooser.setEnabled(false);
            }
        });


        return root;
    }

    /**
     * With the switch off, the no-forwarding profile replaces whatever profile was picked. commit
     * writes synchronously, so the stored value is in place before the update signal. Going back
     * waits 500 ms on the Handler of the calling thread.
     */
    private void useAsQuickSettingsPressed() {
        if (!forwardingSwitch.isChecked()) {
            currentProfileBuilder.setModel(noForwardingProfile);
            currentProfileBuilder.setActionId(noForwardingProfile.getId());
        }

        SharedPreferences mPrefs = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("CURRENT_AVAILABLE_QUICK_SETTING", new Gson().toJson(currentProfileBuilder.build()));
        prefsEditor.commit();

        QuickChoiceSignal.updateQuicksettings();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationControlSignal.back();
            }
        }, 500);
    }

    /**
     * Same flow as useAsQuickSettingsPressed, but it stores under "CURRENT_AVAILABLE_SETTING" and
     * raises the availability update signal.
     */
    private void saveAvailabilityButtonPressed() {
        if (!forwardingSwitch.isChecked()) {
            currentProfileBuilder.setModel(noForwardingProfile);
            currentProfileBuilder.setActionId(noForwardingProfile.getId());
        }

        SharedPreferences mPrefs = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("CURRENT_AVAILABLE_SETTING", new Gson().toJson(currentProfileBuilder.build()));
        prefsEditor.commit();

        QuickChoiceSignal.updateAvailableSetting();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationControlSignal.back();
            }
        }, 500);
    }


    /**
     * Hides both the wait-time row and the method chooser together, so no profile can be picked
     * while forwarding is off.
     */
    private void switchStateChanged(boolean checked) {
        if (checked) {
            timeChooser.setVisibility(View.VISIBLE);
            forwardMethodChooser.setVisibility(View.VISIBLE);

        } else {
            timeChooser.setVisibility(View.GONE);
            forwardMethodChooser.setVisibility(View.GONE);

        }
    }

    /**
     * Six items: for i = 0 the label is "direct" with tag -1, and for i = 1..5 the number is 20 +
     * 5·i, giving 25, 30, 35, 40 and 45 seconds. The tag holds that number and is later compared
     * as a string with the stored no-reply time. Ends by applying defaults.
     */
    private void initiateFields() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

        for (int i = 0; i <= 5; i++) {
            final int max = 20;
            final int increment = 5;
            RelativeLayout menuItem = (RelativeLayout) inflater.inflate(R.layout.menu_item_absence_settings, null);
            TextView item = (TextView) ButterKnife.findById(menuItem, R.id.menu_item_text);

            int num = max + (i * increment);

            if (i == 0) {
                item.setText(R.string.direct);
                menuItem.setTag(-1);
            } else {
                item.setText(num + " " + getResources().getString(R.string.seconds));
                menuItem.setTag(num);
            }

            time.addView(menuItem);

            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing "direct" always rebuilds the popup from the direct list and leaves
                    // the no-reply time unchanged. A seconds item rebuilds from the no-answer list
                    // only when coming from "direct". Each rebuild also resets the builder's
                    // profile to that list's first entry.
                    if (time.indexOfChild(menuItem) == 0) {
                        pop = setSpinnerContent(directForwarding, forwardMethodChooser, null);
                        prevId = time.indexOfChild(menuItem);
                    } else {
                        if (prevId == 0) {
                            pop = setSpinnerContent(noAnswerForwarding, forwardMethodChooser, null);
                            prevId = time.indexOfChild(menuItem);
                        }
                        currentProfileBuilder.setNoReplyTime("" + menuItem.getTag().toString());
                    }

                    // Clears the highlight from every item, then marks only the clicked one.
                    for (int i = 0; i < time.getChildCount(); i++) {
                        time.getChildAt(i).setBackgroundResource(R.drawable.rectripple);
                        TextView item = (TextView) ButterKnife.findById(time.getChildAt(i), R.id.menu_item_text);
                        item.setTextColor(getResources().getColor(R.color.grey));
                    }
                    item.setTextColor(getResources().getColor(R.color.black));
                    menuItem.setBackgroundResource(R.drawable.background_grey_with_yellow_selected);
                }
            });
        }
        setDefaultValues();
    }

    /**
     * Quick mode takes its defaults from the builder. Set mode tries the stored availability
     * setting, then the stored quick choice, and passes the one it finds to the builder. Action id
     * "6" turns the switch off.
     */
    private void setDefaultValues() {
        CurrentProfileModel currentProfileModel;

        if (displayMode == MODE_QUICK_SETTINGS) {
            currentProfileModel = currentProfileBuilder.build();
        } else {
            currentProfileModel = CallsettingsView.getCurrentAvailableSettings(getActivity());
            if (currentProfileModel == null) {
                currentProfileModel = CallsettingsView.getCurrentAvailableQuickSettings(getActivity());
            }

            if(currentProfileModel != null)
                currentProfileBuilder.setProfile(currentProfileModel);
            else
            currentProfileModel = currentProfileBuilder.build();
        }

        if (currentProfileModel.getActionId().equals("6")) {
            forwardingSwitch.setChecked(false);
            switchStateChanged(false);
        } else {
            forwardingSwitch.setChecked(true);
            switchStateChanged(true);
        }

        spinner.setText(currentProfileModel.getModel().getFriendlyName());

        // A direct profile highlights item 0. Otherwise the item whose tag matches the no-reply
        // time is highlighted and scrolled into view; for example, "30" matches tag 30 at index 2.
        // The scroll is posted so that it runs after layout, when child.getLeft() is known. If no
        // tag matches, nothing is highlighted and pop keeps its old value.
        if (currentProfileModel.getModel().isDirect()) {
            prevId = 0;
            time.getChildAt(0).setBackgroundResource(R.drawable.background_grey_with_yellow_selected);
            TextView item = (TextView) ButterKnife.findById(time.getChildAt(0), R.id.menu_item_text);
            item.setTextColor(getResources().getColor(R.color.black));

            pop = setSpinnerContent(directForwarding, forwardMethodChooser, currentProfileModel);
        } else {
            for (int i = 0; i < time.getChildCount(); i++) {
                if (time.getChildAt(i).getTag().toString().equals(currentProfileModel.getNoReplyTime())) {
                    String noReplyTime = time.getChildAt(i).getTag().toString();
                    time.getChildAt(i).setBackgroundResource(R.drawable.background_grey_with_yellow_selected);
                    prevId = i;
                    final View child = time.getChildAt(i);
                    scrollViewSeconds.post(() -> scrollViewSeconds.smoothScrollTo(child.getLeft(), 0));
                    TextView item = (TextView) ButterKnife.findById(time.getChildAt(i), R.id.menu_item_text);
                    item.setTextColor(getResources().getColor(R.color.black));
                    currentProfileBuilder.setNoReplyTime(noReplyTime);
                    pop = setSpinnerContent(noAnswerForwarding, forwardMethodChooser, currentProfileModel);
                }
            }
        }
    }

    /**
     * Sets the builder and the spinner text to list's first profile, so list must not be empty. A
     * profile whose id equals currentProfileModel's action id then takes over; if several match,
     * the last one wins. Returns an unshown popup anchored at anchor. A picked item updates the
     * builder and is dismissed 100 ms later, and dismissal re-enables clicker 50 ms after that.
     */
    private ListPopupWindow setSpinnerContent(final ArrayList<ProfileModel> list, final View clicker, CurrentProfileModel currentProfileModel) {
        final ArrayList<String> stringsList = new ArrayList<>();
        currentProfileBuilder.setModel(list.get(0));
        currentProfileBuilder.setActionId(list.get(0).getId());

        spinner.setText(list.get(0).getFriendlyName());

        for (ProfileModel profileModel : list) {
            stringsList.add(profileModel.getFriendlyName());

            if (currentProfileModel != null && profileModel.getId().equals(currentProfileModel.getActionId())) {
                currentProfileBuilder.setModel(profileModel);
                currentProfileBuilder.setActionId(profileModel.getId());
                spinner.setText(profileModel.getFriendlyName());
            }
        }


        final ListPopupWindow window = new ListPopupWindow(getContext());
        window.setAnchorView(anchor);
        window.setListSelector(getResources().getDrawable(R.color.transparent));
        window.setBackgroundDrawable(getResources().getDrawable(R.color.background));
        window.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown_item, stringsList));
        window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentProfileBuilder.setModel(list.get(position));
                currentProfileBuilder.setActionId(list.get(position).getId());
                spinner.setText(stringsList.get(position));
                clicker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        window.dismiss();
                    }
                }, 100);
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clicker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicker.setEnabled(true);
                    }
                }, 50);
            }
        });

        return window;
    }

    /**
     * Needs selectedProfile to be set already. It copies the stored numbers and no-reply time into
     * the builder.
     */
    private void initCurrentProfile(AbsenceSettingsModel settings) {
        currentProfileBuilder.setNoReplyTime(settings.getNoReplyTime());
        currentProfileBuilder.setColleagueNumber(settings.getColleagueNumber());
        currentProfileBuilder.setForwardingNumber(settings.getForwardingNumber());
        currentProfileBuilder.setModel(selectedProfile);
        currentProfileBuilder.setActionId(selectedProfile.getId());
    }

    private boolean areColleagueAndForwardingNumbersSet() {
        // True when either kind of number is available.
        return areColleagueaNumbersSet() || areForwardingNumbersSet();
    }

    /**
     * False if either the stored or the builder value is null, even when the other holds a number.
     * Otherwise true if either one is non-empty. For example, "" and "" give false.
     */
    private boolean areForwardingNumbersSet() {
        if (settings.getForwardingNumber() == null || currentProfileBuilder.getForwardingNumber() == null)
            return false;

        if (!settings.getForwardingNumber().equals("") || !currentProfileBuilder.getForwardingNumber().equals(""))
            return true;

        return false;
    }

    /**
     * Same rule as areForwardingNumbersSet, applied to colleague numbers.
     */
    private boolean areColleagueaNumbersSet() {
        if (settings.getColleagueNumber() == null || currentProfileBuilder.getColleagueaNumber() == null)
            return false;

        if (!settings.getColleagueNumber().equals("") || !currentProfileBuilder.getColleagueaNumber().equals(""))
            return true;

        return false;
    }

    private NavigationControlSignal.BackPressedListener backPressedListener = new NavigationControlSignal.BackPressedListener() {
        @Override
        public boolean onBackPressed() {

            // Closes an open popup first; otherwise navigates back, also when pop is null.
            if (pop != null && pop.isShowing())
                pop.dismiss();
            else
                NavigationControlSignal.back();
            // Always reports the back press as handled.
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed.
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);

    }

    @Override
    public void onPause() {
        // Removed before super.onPause so the listener never outlives the visible screen.
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        super.onPause();
    }
}
