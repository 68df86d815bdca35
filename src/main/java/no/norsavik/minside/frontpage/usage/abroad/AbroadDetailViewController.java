/*
 * Hosts the tabbed price pages. createView inflates the base layout, binds the pager and tab
 * strip, and builds the page adapter. It then links the adapter to both the pager and the strip.
 * Resume and pause go straight to the adapter.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.minside.R;
import no.norsavik.minside.base.ContentViewController;

public class AbroadDetailViewController implements ContentViewController {

    @InjectView(R.id.abroad_detail_pager) ViewPager pager;
    @InjectView(R.id.abroad_detail_tabs) PagerSlidingTabStrip tabs;

    private AbroadDetailPagerAdadapter adapter;

    @Override public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.abroad_base, container, false);
        ButterKnife.inject(this, root);

        // Must come after inject, because the adapter reads the pager's context.
        adapter = new AbroadDetailPagerAdadapter(pager);

        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all of them attached whichever one is showing.
        pager.setOffscreenPageLimit(2);

        tabs.setIndicatorColorResource(R.color.base_theme_accent);
        // The tab strip takes over the pager's change listener and forwards events to this
        // delegate, which is how the adapter hears about scrolls.
        tabs.setOnPageChangeListener(adapter);
        tabs.setViewPager(pager);

        return root;
    }

    @Override public void onBackstackPoppedToRoot() {
    }

    @Override public void resetPages() {
    }

    @Override public void onResume() {
        // Requires createView to have run first; otherwise adapter is still null.
        adapter.onResume();
    }

    @Override public void onPause() {
        adapter.onPause();
    }
}
