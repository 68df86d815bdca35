/*
 * A base RecyclerView holder that attaches layout listeners when it is populated and detaches them
 * on recycle. One listener runs on every layout change of the root. The other fires once after the
 * first layout, with the bound data, through onInitialLayoutComplete. The holder also owns a list
 * of subscriptions, which is ended both on pause and on recycle.
 */
package no.norsavik.minside.frontpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class FrontpageViewHolder<T> extends RecyclerView.ViewHolder
{
	/**
	 * Override to act once the item has been measured and laid out, for example to read view
	 * sizes.
	 */
	protected void onInitialLayoutComplete(T data) {}
	public void onHorizontalScroll(float offset) {}
	public void onVerticalScroll() {}

	private final View root;
	private List<Subscription> subscriptions = new ArrayList<>();

	/**
	 * A single field instance, so the listener added in populate is the same object that recycle
	 * removes.
	 */
	private View.OnLayoutChangeListener updateSizesOnLayoutChange = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateSizes(v);

	/**
	 * The pending one-shot listener from the latest populate, so recycle can remove it.
	 */
	private View.OnLayoutChangeListener initialLayoutListener;

	public FrontpageViewHolder(View itemView)
	{
		super(itemView);
		root = itemView;
	}

	public void populate(T data)
	{
		root.addOnLayoutChangeListener(updateSizesOnLayoutChange);
		// One-shot listener: removes itself after the first layout pass.
		root.addOnLayoutChangeListener(initialLayoutListener = new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				root.removeOnLayoutChangeListener(this);
				onInitialLayoutComplete(data);
			}
		});
	}

	public void onPause()
	{
		clearSubscriptions();
	}

	public void recycle()
	{
		root.removeOnLayoutChangeListener(updateSizesOnLayoutChange);
		root.removeOnLayoutChangeListener(initialLayoutListener);
		clearSubscriptions();
	}

	/**
	 * Only still-active subscriptions are unsubscribed. The list is emptied afterwards either way,
	 * so a second call does nothing.
	 */
	private void clearSubscriptions()
	{
		for (Subscription subscription : subscriptions)
		{
			if (!subscription.isUnsubscribed())
				subscription.unsubscribe();
		}
		subscriptions.clear();
	}

	private void updateSizes(View v)
	{
	}
}
