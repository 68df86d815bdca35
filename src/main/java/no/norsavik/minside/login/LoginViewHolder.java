/*
 * Base RecyclerView holder that reacts to layout of its item view. populate attaches a listener
 * that calls updateSizes on every layout, plus a one-shot listener that hands the item to
 * onInitialLayoutComplete at the next layout. recycle detaches the size listener, and both onPause
 * and recycle unsubscribe and clear tracked subscriptions.
 */
package no.norsavik.minside.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class LoginViewHolder<T> extends RecyclerView.ViewHolder {

    private final View root;
    private List<Subscription> subscriptions = new ArrayList<>();
    private View.OnLayoutChangeListener initialLayoutListener;
    private View.OnLayoutChangeListener updateSizesOnLayoutChange = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        updateSizes(v);
    };

    public LoginViewHolder(View itemView) {
        super(itemView);
        root = itemView;
    }

    public void populate(T item) {
        root.addOnLayoutChangeListener(updateSizesOnLayoutChange);
        // Drops the pending one-shot listener from an earlier populate, so rebinding before a
        // layout reports only the newest item.
        root.removeOnLayoutChangeListener(initialLayoutListener);
        initialLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself first so the callback runs once per populate.
                root.removeOnLayoutChangeListener(this);
                onInitialLayoutComplete(item);
            }
        };
        root.addOnLayoutChangeListener(initialLayoutListener);
    }

    public void onHorizontalScroll(float pagerOffset) {}
    public void onVerticalScroll() {}

    public void onPause() {
        clearSubscriptions();
    }

    private void updateSizes(View root) {

    }

    protected void onInitialLayoutComplete(T item) {

    }

    public void recycle() {
        root.removeOnLayoutChangeListener(updateSizesOnLayoutChange);
        clearSubscriptions();
    }

    private void clearSubscriptions() {
        for (Subscription subscription : subscriptions) {
            // Skips subscriptions that have already ended, then clears the list.
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }
}
