/*
 * Looks up the pager and the tab strip in an inflated layout by id and stores them in the
 * controller's fields; reset nulls both. The text given to findRequiredView names the field in the
 * error raised when a view is missing.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.minside.R;

public class AbroadDetailViewController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AbroadDetailViewController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.abroad_detail_pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.abroad_detail_tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
  }

  public static void reset(AbroadDetailViewController target) {
    target.pager = null;
    target.tabs = null;
  }
}
