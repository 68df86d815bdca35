/*
 * An overlay that shows a spinning ProgressView while content loads, and can skip the spinner when
 * the same loader succeeded within the last day. PreferenceManager keeps one timestamp per
 * loaderId: hideProgress(true) records it, showProgress reads it and resetLoaderStatus clears it.
 * The skip also needs an earlier success in this same instance, so a new view always shows the
 * spinner on its first load.
 */
package no.norsavik.minside.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.R;

import org.joda.time.DateTime;

public class CoveringLoader extends RelativeLayout {

    @InjectView(R.id.progress_indicator)
    ProgressView progressIndicator;

    private final View root;
    private boolean alreadyInitialisedSuccessfully;
    private String loaderId;


    public CoveringLoader(Context context) {
        super(context);
        root = init(context);

    }

    public CoveringLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public CoveringLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }

    public void setLoaderId(String loaderId) {
        this.loaderId = loaderId;
    }

    private View init(Context context) {
        // Inflated with the application context and no parent, so the MATCH_PARENT params set on
        // the next line are what size the child.
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(no.norsavik.minside.R.layout.covering_loader, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));
        ButterKnife.inject(this, root);
        addView(root);
        return root;
    }

    public void showProgress() {
        boolean fromCache = false;
        // Example: with loaderId set and a success earlier in this view, a timestamp from 3 hours
        // ago is after now minus 1 day, so the spinner is skipped; one from 2 days ago shows it.
        if (alreadyInitialisedSuccessfully && loaderId != null) {
            DateTime lastTimeCalled = PreferenceManager.get(getContext()).getTimestampForKey(loaderId);
            if (lastTimeCalled != null && lastTimeCalled.isAfter(DateTime.now().minusDays(1))) {
                fromCache = true;
            }
        }
        if (!fromCache) {
            setVisibility(VISIBLE);
            progressIndicator.start();
        } else {
            // Hides with success false, so the stored timestamp is not refreshed and the one-day
            // window still counts from the last real load.
            hideProgress(false);
        }
    }

    public void hideProgress(boolean success) {
        // Without a loaderId nothing is stored, but a success still sets the in-memory flag below.
        if (success && loaderId != null) {
            PreferenceManager.get(getContext()).setTimestampForKey(loaderId);
        }
        if (success) {
            alreadyInitialisedSuccessfully = true;
        }
        setVisibility(GONE);
        progressIndicator.stop();
    }

    /**
     * Clears only the stored timestamp; alreadyInitialisedSuccessfully keeps its value.
     */
    public void resetLoaderStatus() {
        if (loaderId != null) {
            PreferenceManager.get(getContext()).resetTimestampForKey(loaderId);
        }
    }
}
