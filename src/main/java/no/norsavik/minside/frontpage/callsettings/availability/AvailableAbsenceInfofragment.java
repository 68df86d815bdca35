/*
 * A static help screen whose only behaviour is a close control that navigates back, plus one
 * screen-tracking call each time its view is created.
 */
package no.norsavik.minside.frontpage.callsettings.availability;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

public class AvailableAbsenceInfofragment extends Fragment {

    /**
     * Unlike the planned-absences fragment, no arguments bundle is set on the new instance.
     */
    public static Fragment newInstance() {
        return new AvailableAbsenceInfofragment();
    }

    @InjectView(R.id.close_available_absence_info_fragment)
    RelativeLayout closeFrag;

    /**
     * Name sent to the analytics tracker for this screen.
     */
    private static final String SCREEN_NAME = "Availability help";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_available_absence_info, container, false);
        ButterKnife.inject(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);

        closeFrag.setOnClickListener((View v) -> {
            NavigationControlSignal.back();
        });

        // Tracked in onCreateView, so once per view creation rather than on every resume.
        TrackerSignal.trackScreen(SCREEN_NAME);

        return rootView;
    }
}
