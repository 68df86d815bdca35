/*
 * A pager adapter and page-change listener that builds every front-page view up front and fans
 * pager and lifecycle events out to them. The preference plan flag chooses between a five-page
 * private set and an eight-page company set. Each page is inflated once into the pages array, and
 * its title goes into the titles array at the same index. instantiateItem and destroyItem only
 * attach and detach those existing instances, so a page keeps its state while it is off screen.
 * Scroll offsets and selection changes are forwarded to the affected pages.
 */
package no.norsavik.minside.frontpage;

import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;

class FrontpagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
{
	/**
	 * Each count must equal the number of createPage calls in its builder, because the arrays are
	 * sized from it and filled by index.
	 */
	private static final int PAGECOUNT_PRIVATE = 5;
	private static final int PAGECOUNT_COMPANY = 8;

	/**
	 * The arrays start empty, so the loops and getCount are safe before updatePages has run.
	 */
	private FrontpagePageView[] pages = new FrontpagePageView[0];
	private String[] titles = new String[0];

	public FrontpagePagerAdapter(ViewPager pager)
	{
		updatePages(pager);
	}

	public void onResume()
	{
		for (FrontpagePageView page : pages)
		{
			page.onResume();
		}
	}

	public void onPause()
	{
		for (FrontpagePageView page : pages)
		{
			page.onPause();
		}
	}

	public void resetPages()
	{
		for (FrontpagePageView page : pages)
		{
			page.reset();
		}
	}

	public void backstackPoppedToRoot()
	{
		for (FrontpagePageView page : pages)
		{
			// Only a page that is both selected and logged in gets the callback.
			if (page.isPageVisible())
			{
				page.backstackPoppedToRoot();
			}
		}
	}

	/**
	 * Replaces both arrays completely with the set for the current plan. The constructor calls it,
	 * so the adapter always holds a full set once it is built.
	 */
	public void updatePages(ViewPager pager)
	{
		if (PreferenceManager.get(pager.getContext()).isMobileBedriftPlan())
		{
			createCompanyPages(pager);
		}
		else
		{
			createPrivatePages(pager);
		}
	}

	@Override
	public int getCount()
	{
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page was inflated without a parent in createPage, so attaching it here is its first
		// and only attachment while it is shown.
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Detaches the view but leaves it in pages, so the same instance is attached again when
		// the user comes back to it.
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// The current page gets the offset, which runs from 0 to 1, and the page to its right gets
		// that offset minus one. For position 1 at offset 0.25, page 1 gets 0.25 and page 2 gets
		// -0.75. The last page has no neighbour, so only it is told.
		pages[position].onPagerScrolled(positionOffset);
		if (position < pages.length - 1)
		{
			pages[position + 1].onPagerScrolled(-(1f - positionOffset));
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		for (FrontpagePageView page : pages)
		{
			// Pages are matched by identity, so exactly one page is selected and every other page
			// is told that another page was selected.
			if (pages[position] == page)
			{
				page.pageSelected();
			}
			else
			{
				page.otherPageSelected();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public Parcelable saveState()
	{
		// Returning null means the pager saves no adapter state. The pages are rebuilt from
		// preferences each time instead.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	private void createPrivatePages(ViewPager pager)
	{
		LayoutInflater inflater = LayoutInflater.from(pager.getContext());
		pages = new FrontpagePageView[PAGECOUNT_PRIVATE];
		titles = new String[PAGECOUNT_PRIVATE];
		createPage(0, R.string.frontpage_page_title_help, R.layout.frontpage_view_help, inflater, pager);
		createPage(1, R.string.frontpage_page_title_usage, R.layout.frontpage_view_usage, inflater, pager);
		createPage(2, R.string.frontpage_page_title_subscription, R.layout.frontpage_view_subscription, inflater, pager);
		createPage(3, R.string.frontpage_page_title_call_settings, R.layout.frontpage_view_call_settings, inflater, pager);
		createPage(4, R.string.frontpage_page_title_customer_service, R.layout.frontpage_view_customer_service, inflater, pager);
	}

	private void createCompanyPages(ViewPager pager)
	{
		LayoutInflater inflater = LayoutInflater.from(pager.getContext());
		pages = new FrontpagePageView[PAGECOUNT_COMPANY];
		titles = new String[PAGECOUNT_COMPANY];
		createPage(0, R.string.frontpage_page_title_help, R.layout.frontpage_view_help, inflater, pager);
		createPage(1, R.string.frontpage_page_title_usage, R.layout.frontpage_view_usage, inflater, pager);
		createPage(2, R.string.frontpage_page_title_subscription, R.layout.frontpage_view_subscription, inflater, pager);
		createPage(3, R.string.frontpage_page_title_queues, R.layout.frontpage_view_queue, inflater, pager);
		createPage(4, R.string.frontpage_page_title_call_settings, R.layout.frontpage_view_call_settings, inflater, pager);
		createPage(5, R.string.frontpage_page_title_colleagues, R.layout.frontpage_view_colleagues, inflater, pager);
		createPage(6, R.string.frontpage_page_title_conference, R.layout.frontpage_view_conference, inflater, pager);
		createPage(7, R.string.frontpage_page_title_customer_service, R.layout.frontpage_view_customer_service, inflater, pager);
	}

	private void createPage(int index, @StringRes int titleRes, @LayoutRes int layoutRes, LayoutInflater inflater,
			ViewGroup container)
	{
		titles[index] = container.getContext().getString(titleRes);
		// Passing false for attachToRoot keeps the view unattached until instantiateItem adds it.
		// The root of each layout must be a FrontpagePageView subclass, or this cast throws.
		pages[index] = (FrontpagePageView) inflater.inflate(layoutRes, container, false);
	}
}
