/*
 * Shows the APN parameters the user should enter as a static screen of text. onCreateView inflates
 * the layout, binds the views and makes the close button trigger the activity's back handling. It
 * then fills every label from one of two string sets, chosen by whether RoamingManager reports a
 * foreign SIM. While resumed, the fragment keeps a back-pressed listener registered with
 * NavigationControlSignal and logs a screen view. onPause and onDestroyView remove the listener
 * again.
 */
package no.norsavik.minside.frontpage.subscription.settings;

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

import no.norsavik.minside.R;
import no.norsavik.minside.apnchecker.RoamingManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

public class ApnDetailsFragment extends Fragment {

    /**
     * Screen name sent to TrackerSignal each time the fragment resumes.
     */
    private static final String SCREEN_NAME = "APN details";

    @InjectView(R.id.close_internet_settings_button)
    RelativeLayout backBtn;

    @InjectView(R.id.apn_page_title)
    TextView pageTitle;

    @InjectView(R.id.apn_settings_heading)
    TextView heading;

    @InjectView(R.id.settings_name)
    TextView settingsName;

    @InjectView(R.id.settings_apn)
    TextView settingsApn;

    @InjectView(R.id.settings_mcc)
    TextView settingsMcc;

    @InjectView(R.id.settings_mnc)
    TextView settingsMnc;

    @InjectView(R.id.settings_type)
    TextView settingsType;


    public static Fragment newInstance() {
        return new ApnDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the returned view is attached to container by the caller
        // rather than here.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_apn_details, container, false);

        // Must come before any use of the bound fields below, which are null until this runs.
        ButterKnife.inject(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);

        backBtn.setOnClickListener((view)-> getActivity().onBackPressed());

        // Checked once per view creation, so a SIM change while this view exists does not relabel
        // it until the view is recreated.
        if (RoamingManager.isForeignSim(getContext())) {
            pageTitle.setText(getString(R.string.internetSettings_roaming));
            heading.setText(getString(R.string.apn_settings_heading_roaming));
            settingsName.setText(getString(R.string.apn_name_parameter_roaming));
            settingsApn.setText(getString(R.string.apn_paramter_roaming));
            settingsMcc.setText(getString(R.string.mcc_port_roaming));
            settingsMnc.setText(getString(R.string.mnc_parameter_roaming));
            settingsType.setText(getString(R.string.apn_type_parameter_roaming));
        } else {
            pageTitle.setText(getString(R.string.internetSettings));
            heading.setText(getString(R.string.apn_settings_heading));
            settingsName.setText(getString(R.string.apn_name_parameter));
            settingsApn.setText(getString(R.string.apn_paramter));
            settingsMcc.setText(getString(R.string.mcc_port));
            settingsMnc.setText(getString(R.string.mnc_parameter));
            settingsType.setText(getString(R.string.apn_type_parameter));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
    }

    /**
     * Held in a field so that the same instance is passed to both add and remove. A new lambda at
     * each call would leave the registered listener in place.
     */
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the listener is active only while this fragment is
        // resumed.
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        super.onPause();
    }
}
