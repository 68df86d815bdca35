/*
 * Base scroll view for one page of abroad prices. Subclasses supply the resume, scroll and
 * selection behaviour. They register their Rx subscriptions here, and pausing unsubscribes and
 * forgets them all. The progress helpers do nothing when given a null view.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rey.material.widget.ProgressView;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

public abstract class AbroadPricePageView extends ScrollView {

    /**
     * A set, so adding the same subscription twice keeps one entry.
     */
    private Set<Subscription> subscriptions = new HashSet<>();

    public AbroadPricePageView(Context context) {
        super(context);
    }

    public AbroadPricePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbroadPricePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onResume();

    public void onPause() {
        // Pausing cancels every pending subscription; a subclass must subscribe again in onResume.
        removeSubscriptions();
    }

    public abstract void onPagerScrolled(float positionOffset);

    public abstract void onPageSelected();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void removeSubscriptions() {
        // Unsubscribes each, then empties the set so the next resume starts with none.
        for (Subscription s : subscriptions) s.unsubscribe();
        subscriptions.clear();
    }

    protected void startProgress(ProgressView progressView) {
        if (progressView != null) progressView.start();
    }

    protected void stopProgress(ProgressView progressView) {
        if (progressView != null) progressView.stop();
    }

    protected boolean isProgressing(ProgressView progressView) {
        // Unlike start and stop, this needs a non-null view.
        return progressView.isActivated();
    }
}
