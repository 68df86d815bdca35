/*
 * Supplies a fixed two-page pager for the login screen and also listens to its page changes. Both
 * pages are inflated once in the constructor: page 0 for a forgotten password and page 1 for
 * login. The same view instances are added and removed as the pager asks. Lifecycle calls, scroll
 * offsets and selection events are forwarded to the pages.
 */
package no.norsavik.minside.login;

import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.norsavik.minside.R;

public class LoginPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int PAGECOUNT = 2;
    private LoginPageView[] pages;
    private String[] titles;

    public LoginPagerAdapter(ViewPager parent) {
        pages = new LoginPageView[PAGECOUNT];
        titles = new String[PAGECOUNT];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each page is resumed as it is created, so pages get onResume here and again when this
        // adapter's onResume runs.
        createPage(0, R.string.forgot_password_page_title, R.layout.loginpage_forgot_password, inflater, parent);
        createPage(1, R.string.login_page_title, R.layout.loginpage_login, inflater, parent);
    }

    public void onResume() {
        for (LoginPageView page: pages) {
            page.onResume();
        }
    }

    public void onBackstackPoppedToRoot(int pagePosition) {
        pages[pagePosition].onBackstackPoppedToRoot();
    }

    public void onPause() {
        for (LoginPageView page: pages) {
            page.onPause();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The current page gets the offset in 0..1, and the page to its right gets the offset
        // minus 1. At position 0 with offset 0.25, page 0 gets 0.25 and page 1 gets -0.75. The
        // last page has no right neighbour.
        pages[position].onPagerScrolled(positionOffset);
        if (position < PAGECOUNT - 1) {
            pages[position+1].onPagerScrolled(positionOffset - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        pages[position].onPageSelected();
    }

    private void createPage(int position, @StringRes int titleRes, @LayoutRes int layoutRes, LayoutInflater inflater, ViewGroup parent) {
        this.titles[position] = parent.getContext().getString(titleRes);
        this.pages[position] = (LoginPageView)inflater.inflate(layoutRes, parent, false);
        this.pages[position].onResume();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt page rather than inflating a new one, so a page keeps its view state
        // across removal and re-adding.
        container.addView(this.pages[position]);
        return this.pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return PAGECOUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores its input.
        return null;
    }
}
