/*
 * A content controller for the front page that inflates the pager layout, binds its views and
 * connects the page adapter to the pager and the tab strip. createView must run first, because the
 * later callbacks use the adapter and the pager it sets up. On resume, the controller either
 * signals a login or requests user info and stores its subscription id as the product id. On
 * pause, it ends that request and pauses the pages.
 */
package no.norsavik.minside.frontpage;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.R;
import no.norsavik.minside.base.ContentViewController;
import no.norsavik.minside.login.UserInfoMapper;
import no.norsavik.minside.login.UserInfoUIModel;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class FrontpageViewController implements ContentViewController
{
	@InjectView(R.id.frontpage_pager)
	ViewPager pager;
	@InjectView(R.id.frontpage_tabs)
	PagerSlidingTabStrip tabs;

	/**
	 * Starts as an empty subscription rather than null, so onPause can check and unsubscribe it
	 * before any request has been made.
	 */
	private Subscription subscriptionInfoSubscription = Subscriptions.empty();
	private FrontpagePagerAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container)
	{
		View v = inflater.inflate(R.layout.frontpage, container, false);
		ButterKnife.inject(this, v);

		// The adapter reads the plan preference through the pager's context, so this must follow
		// the inject call that assigns pager.
		adapter = new FrontpagePagerAdapter(pager);
		pager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one attached, so nearby pages are not
		// destroyed and rebuilt as the user swipes.
		pager.setOffscreenPageLimit(2);
		tabs.setIndicatorColorResource(R.color.base_theme_accent);
		// The tab strip installs its own listener on the pager when setViewPager is called and
		// forwards the events to this one. That is why the adapter is registered here and not on
		// the pager.
		tabs.setOnPageChangeListener(adapter);
		tabs.setViewPager(pager);

		// Scroll to the second page shortly after the view is created.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pager.setCurrentItem(1, true);
			}
		}, 700);

		return v;
	}

	@Override
	public void onResume()
	{
		adapter.onResume();

		if (!IceApiManager.get().areCredentialsSet())
		{
			NavigationControlSignal.login();
		}
		else
		{
			// The result is observed on the main thread, so updateUserInfo, userInfoError and
			// userInfoUpdated all run on the UI thread.
			subscriptionInfoSubscription = IceApiManager.get().getLoginService().requestUserInfo().map(new UserInfoMapper()).observeOn(AndroidSchedulers.mainThread()).subscribe(model -> updateUserInfo(model), e -> userInfoError(e), () -> userInfoUpdated());
		}
	}

	@Override
	public void onBackstackPoppedToRoot()
	{
		if (adapter != null)
		{
			adapter.backstackPoppedToRoot();
		}
	}

	@Override
	public void resetPages()
	{
		if (adapter != null)
		{
			adapter.resetPages();
		}
	}

	@Override
	public void onPause()
	{
		// Stops a request that is still running, so no update arrives after the screen is paused.
		if (!subscriptionInfoSubscription.isUnsubscribed())
			subscriptionInfoSubscription.unsubscribe();
		adapter.onPause();
	}

	private void userInfoUpdated()
	{
		Log.d("USERINFO", "Update finished");
	}

	private void userInfoError(Throwable e)
	{
		Log.e("USERINFO", "Update error", e);
	}

	private void updateUserInfo(UserInfoUIModel userInfo)
	{
		// Uses the bound pager only for its context, so it relies on createView having run.
		PreferenceManager.get(pager.getContext()).setProductId(userInfo.getSubscriptionId());
	}
}
