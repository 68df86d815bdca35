/*
 * Shows a privacy screen with four tappable link texts and a close button. onCreateView binds the
 * views and makes each link open the URI built from its own displayed text. onResume registers a
 * back-press listener and reports the screen to tracking. onPause unregisters the listener and
 * unsubscribes any held subscriptions, and onDestroyView releases the bound views.
 */
package no.norsavik.minside.menu;

import android.net.Uri;
import android.os.Bundle;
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

import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

import rx.Subscription;

public class PrivacyFragment extends Fragment {
    @InjectView(R.id.close_privacy_button)
    RelativeLayout navigateBack;
    @InjectView(R.id.datatilsynetURL)
    TextView datatilsynetURL1;

    @InjectView(R.id.datatilsynetURL2)
    TextView datatilsynetURL2;

    @InjectView(R.id.lovdataURL)
    TextView lovdataURL1;

    @InjectView(R.id.lovdataURL2)
    TextView lovdataURL2;

    private static final String SCREEN_NAME = "Privacy";

    private Set<Subscription> subscriptions = new HashSet<>();

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_privacy, container, false);

        ButterKnife.inject(this, rootView);
        // Each handler reads its view's text at click time, so the target always matches whatever
        // text the view shows.
        datatilsynetURL1.setOnClickListener(view -> handleClicks(Util.toUri(datatilsynetURL1.getText().toString())));
        datatilsynetURL2.setOnClickListener(view -> handleClicks(Util.toUri(datatilsynetURL2.getText().toString())));
        lovdataURL1.setOnClickListener(view -> handleClicks(Util.toUri(lovdataURL1.getText().toString())));
        lovdataURL2.setOnClickListener(view -> handleClicks(Util.toUri(lovdataURL2.getText().toString())));
        navigateBack.setOnClickListener((view) -> NavigationControlSignal.back());


        return rootView;
    }

    /**
     * Sends the URI out through Util.sendGlobalIntent, using the host activity.
     */
    private void handleClicks(Uri uri) {
        Util.sendGlobalIntent(uri, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        removeSubscriptions();
    }

    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    /**
     * Unsubscribes every held subscription, then empties the set so a later pause does not
     * unsubscribe them again.
     */
    private void removeSubscriptions() {
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        subscriptions.clear();
    }
}
