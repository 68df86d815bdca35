/*
 * Builds the three price pages (minutes, messages, data) once and hands the same view instances to
 * a ViewPager. It also forwards pager scroll and selection events and the host's resume and pause
 * to those pages. The pages and their titles live in two arrays indexed by pager position.
 * instantiateItem attaches a prebuilt page and destroyItem detaches it, so pages are reused rather
 * than rebuilt. saveState returns null, so the pager keeps no state of its own.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.norsavik.minside.R;

/**
 * Pager adapter that forwards pager and lifecycle callbacks to the price pages.
 */
class AbroadDetailPagerAdadapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Sizes both arrays and is what getCount reports, so every index from 0 to 2 must be filled by
     * createPage in the constructor.
     */
    private static final int PAGECOUNT = 3;
    private String[] titles = new String[PAGECOUNT];
    private AbroadPricePageView[] pages = new AbroadPricePageView[PAGECOUNT];

    /**
     * The pager is only used for its context and as the layout parent during inflation; each page
     * is inflated but not attached here.
     */
    public AbroadDetailPagerAdadapter(ViewPager pager) {
        LayoutInflater inflater = LayoutInflater.from(pager.getContext());
        createPage(0, R.string.minutes, R.layout.abroad_prices_minutes, inflater, pager);
        createPage(1, R.string.messages, R.layout.abroad_prices_messages, inflater, pager);
        createPage(2, R.string.data, R.layout.abroad_prices_data, inflater, pager);
    }

    public void onResume() {
        for (AbroadPricePageView page : pages) {
            page.onResume();
        }
    }

    public void onPause() {
        for (AbroadPricePageView page : pages) {
            page.onPause();
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left and positionOffset runs from 0 to 1; for example,
        // position 0 with offset 0.25 sends 0.25 to page 0 and -0.75 to page 1.
        pages[position].onPagerScrolled(positionOffset);
        // The following page receives the offset relative to its own position
        if (position < PAGECOUNT - 1) {
            // The check above skips this on the last page, whose index plus one would fall outside
            // the array.
            pages[position + 1].onPagerScrolled(positionOffset - 1);
        }
    }

    @Override public void onPageSelected(int position) {
        pages[position].onPageSelected();
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    private void createPage(int pos, @StringRes int titleRes, @LayoutRes int pageLayout,
                            LayoutInflater inflater, ViewGroup pager) {
        titles[pos] = pager.getContext().getString(titleRes);
        // Inflated without attaching, and the layout's root must be an AbroadPricePageView
        // subclass or this cast fails.
        pages[pos] = (AbroadPricePageView) inflater.inflate(pageLayout, pager, false);
        // Each page is resumed as soon as it is created, before the host calls onResume.
        pages[pos].onResume();
    }

    @Override public CharSequence getPageTitle(int index) {
        return titles[index];
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // The page must have been removed by destroyItem before it is added again, because a view
        // that still has a parent cannot be added.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public int getCount() {
        return PAGECOUNT;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override public Parcelable saveState() {
        return null;
    }

    @Override public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
