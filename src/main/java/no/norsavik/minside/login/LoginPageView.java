/*
 * Abstract base for the scrollable pages of the login pager. Subclasses get lifecycle hooks driven
 * by the pager adapter, null-tolerant helpers for a progress indicator and a Snackbar helper. They
 * also get a set of Rx subscriptions, which onPause unsubscribes and clears.
 */
package no.norsavik.minside.login;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rey.material.widget.ProgressView;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

abstract public class LoginPageView extends ScrollView {

    /**
     * A set, so adding the same subscription twice keeps only one entry.
     */
    private Set<Subscription> subscriptions = new HashSet<>();

    public LoginPageView(Context context) {
        super(context);
    }

    public LoginPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public void onPagerScrolled(float offset);

    abstract public void onResume();

    public void onPause() {
        removeSubscriptions();
    }

    abstract public void onPageSelected();

    abstract public void onBackstackPoppedToRoot();

    protected void startProgress(ProgressView progressView) {
        if (progressView != null) {
            progressView.start();
        }
    }

    protected void stopProgress(ProgressView progressView) {
        if (progressView != null) {
            progressView.stop();
        }
    }

    /**
     * Reports the progress view's activated flag. With no view it reports false.
     */
    protected boolean isProgressing(ProgressView progressView) {
        if (progressView != null) {
            return progressView.isActivated();
        }
        return false;
    }

    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    protected void removeSubscriptions() {
        // Unsubscribes every tracked subscription, then empties the set so the next resume starts
        // fresh.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    protected void showSnackBar(String message) {
        // Anchored to this page, with a long display duration.
        Snackbar.make(this, message, Snackbar.LENGTH_LONG).show();
    }
}
