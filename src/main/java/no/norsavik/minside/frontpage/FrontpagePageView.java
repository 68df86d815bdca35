/*
 * An abstract scrolling page for the front-page pager that tracks whether it is the selected page
 * and holds the RxJava subscriptions it owns. The adapter drives it through pageSelected and
 * otherPageSelected, which set the visibility flag before calling the subclass hooks. onPause
 * unsubscribes and forgets all registered subscriptions. The progress helpers ignore a null
 * ProgressView, so subclasses can call them before their views exist.
 */
package no.norsavik.minside.frontpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rey.material.widget.ProgressView;

import java.util.HashSet;
import java.util.Set;

import no.norsavik.minside.preferences.PreferenceManager;

import rx.Subscription;

public abstract class FrontpagePageView extends ScrollView
{
	protected abstract void onPageSelected();
	protected abstract void onOtherPageSelected();
	protected abstract void backstackPoppedToRoot();
	public abstract void onPagerScrolled(float offset);
	public abstract void onResume();
	public void onPause()
	{
		removeSubscriptions();
	}

	/**
	 * Subscriptions registered by subclasses, which onPause or removeSubscriptions ends and
	 * clears.
	 */
	private Set<Subscription> subscriptions = new HashSet<>();

	public FrontpagePageView(Context context)
	{
		super(context);
	}

	public FrontpagePageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FrontpagePageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void reset() {}

	private boolean pageVisible;

	public void pageSelected()
	{
		pageVisible = true;
		onPageSelected();
	}

	public void otherPageSelected()
	{
		// The hook fires only when visibility goes from true to false, so pages that were already
		// hidden get no repeated callback on each selection.
		if (pageVisible)
		{
			onOtherPageSelected();
		}
		pageVisible = false;
	}

	public boolean isPageVisible()
	{
		// A page counts as visible only while it is selected and the stored preferences report a
		// logged-in user. Either condition alone gives false.
		return pageVisible && PreferenceManager.get(getContext().getApplicationContext()).isLoggedIn();
	}

	protected void startProgress(ProgressView view)
	{
		if (view != null)
		{
			view.start();
		}
	}

	protected void stopProgress(ProgressView view)
	{
		if (view != null)
		{
			view.stop();
		}
	}

	protected boolean isProgressing(ProgressView view)
	{
		if (view != null)
		{
			return view.isActivated();
		}
		return false;
	}

	protected void addSubscription(Subscription subscription)
	{
		subscriptions.add(subscription);
	}

	protected void removeSubscriptions()
	{
		for (Subscription subscription : subscriptions)
		{
			subscription.unsubscribe();
		}
		subscriptions.clear();
	}

	protected boolean hasSubscriptions()
	{
		return subscriptions.size() > 0;
	}
}
