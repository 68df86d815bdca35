/*
 * A generated binder that assigns the controller's pager and tab-strip fields from views found by
 * id, and nulls them again on reset.
 */
package no.norsavik.minside.frontpage;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.minside.R;

// Generated code from Butter Knife. Do not modify!
public class FrontpageViewController$$ViewInjector
{
	/**
	 * findRequiredView fails with the quoted field name when the id is absent from the source.
	 */
	public static void inject(ButterKnife.Finder finder, final FrontpageViewController target, Object source)
	{
		target.pager = (ViewPager)finder.findRequiredView(source, R.id.frontpage_pager, "field 'pager'");
		target.tabs = (PagerSlidingTabStrip)finder.findRequiredView(source, R.id.frontpage_tabs, "field 'tabs'");
	}

	public static void reset(FrontpageViewController target)
	{
		target.pager = null;
		target.tabs = null;
	}
}
