/*
 * Shows an about screen with the app version, tappable links and a list of third-party licenses
 * read from two bundled JSON reports. onCreateView inflates and binds the layout, fills in the
 * version text, wires click handlers that open URIs through Util.sendGlobalIntent, and builds one
 * row per distinct license. onResume registers a back-press listener and reports the screen to
 * tracking, and onPause removes that listener, so back handling is active only while the fragment
 * is resumed. onDestroyView releases the bound views.
 */
package no.norsavik.minside.menu;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import no.norsavik.iceservice.utils.JsonHelper;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

import rx.Subscription;

public class AboutFragment extends Fragment {
    @InjectView(R.id.close_about_button)
    RelativeLayout navigateBack;
    @InjectView(R.id.iceContactURL)
    TextView iceContactURL;
    @InjectView(R.id.agensImage)
    ImageView agensImage;
    @InjectView(R.id.iceImage)
    ImageView iceImage;
    @InjectView(R.id.appversion)
    TextView appversion;
    @InjectView(R.id.fragment_about_scrollview)
    ScrollView scrollView;
    @InjectView(R.id.libraries_list_heading)
    TextView licensesHeadingView;
    @InjectView(R.id.license_container)
    ViewGroup licenseContainer;
    /**
     * Name passed to TrackerSignal each time the fragment resumes.
     */
    private static final String SCREEN_NAME = "About";


    private ViewGroup.LayoutParams layoutParams;
    private float downY;
    private float tempMovedY;
    private float movedY;
    private float upY;
    private float sumY;
    private Set<Subscription> subscriptions = new HashSet<>();

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about, container, false);

        // Must come before any use of the annotated fields below, which stay null until this binds
        // them.
        ButterKnife.inject(this, rootView);


        // Both values come from the app's own package info. For example, versionName 2.1 and
        // versionCode 42 give the localized version label followed by "2.1 (42)". If the lookup
        // fails, the trace is only printed and appversion keeps its layout text.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            int versionnumber = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            appversion.setText((getActivity().getBaseContext().getString(R.string.version)) + version + " (" + versionnumber + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        navigateBack.setOnClickListener((view) -> NavigationControlSignal.back());
        // The link target is whatever text the TextView currently shows, turned into a URI. After
        // the intent is sent, the text is recolored dark grey.
        iceContactURL.setOnClickListener(view -> {
            Util.sendGlobalIntent(Util.toUri(iceContactURL.getText().toString()), getActivity());
            iceContactURL.setTextColor(getResources().getColor(R.color.dark_grey));
        });

        // Unlike the contact link, the image links use fixed website strings from resources, not
        // displayed text.
        iceImage.setOnClickListener(view -> Util.sendGlobalIntent(Util.toUri(getString(R.string.icewebsite)), getActivity()));
        agensImage.setOnClickListener(view -> Util.sendGlobalIntent(Util.toUri(getString(R.string.agenswebsite)), getActivity()));

        setupLicensesText();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is registered only while the
        // fragment is resumed.
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
    }

    /**
     * Answers a back press by signalling back navigation and returning true.
     */
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    /**
     * Reads both asset reports, merges them and inflates one row per license into
     * licenseContainer.
     */
    private void setupLicensesText() {

        LicenseDO[] appLicenses = JsonHelper.parse(Util.readStringFromAssetsFile("appLicenseReport.json", getContext()), LicenseDO[].class);
        LicenseDO[] serviceLicenses = JsonHelper.parse(Util.readStringFromAssetsFile("serviceLicenseReport.json", getContext()), LicenseDO[].class);

        // LinkedHashSet keeps app licenses first and service licenses after them, each in file
        // order. It drops any entry equal under LicenseDO.equals to an earlier one, so a library
        // listed in both files appears once, at its place in the app report.
        Set<LicenseDO> allLicenses = new LinkedHashSet<>();
        allLicenses.addAll(Arrays.asList(appLicenses));
        allLicenses.addAll(Arrays.asList(serviceLicenses));
        // The localized heading is followed by two newlines.
        SpannableString libraries = new SpannableString(getString(R.string.usedThridPartyLibs) + "\n\n");
        licensesHeadingView.setText(libraries);

        for (LicenseDO ldo : allLicenses) {
            // attachToRoot is false, so the row gets the container's layout params but is only
            // added by the explicit addView below.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.one_license, licenseContainer, false);
            ((TextView)child.findViewById(R.id.about_license_title)).setText(ldo.getProject());
            ((TextView)child.findViewById(R.id.about_license_license_name)).setText(ldo.getLicense());

            TextView devView = (TextView)child.findViewById(R.id.made_by);
            // The LicenseDO getters turn a missing JSON field into an empty string, so isEmpty
            // hides the line both when the field is absent and when it is empty.
            if (ldo.getDevelopers().isEmpty()) {
                devView.setVisibility(View.GONE);
            } else {
                devView.setVisibility(View.VISIBLE);
                devView.setText(ldo.getDevelopers());
            }

            TextView projectUrl = (TextView)child.findViewById(R.id.project_url);
            if (ldo.getUrl().isEmpty()) {
                projectUrl.setVisibility(View.GONE);
            } else {
                projectUrl.setVisibility(View.VISIBLE);
                projectUrl.setText(ldo.getUrl());
            }

            ((TextView)child.findViewById(R.id.about_license_license_url)).setText(ldo.getLicenseUrl());
            // Rows are appended on each call. Each view creation calls this once on a freshly
            // inflated container.
            licenseContainer.addView(child);

        }
    }

}
