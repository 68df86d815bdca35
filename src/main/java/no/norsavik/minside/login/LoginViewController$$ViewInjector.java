/*
 * Binds the five views used by LoginViewController. inject looks up each required view by id in
 * source, casts it to the field's type and stores it. reset nulls all five fields, so the
 * controller no longer holds the views. The string passed with each lookup names the field being
 * bound.
 */
package no.norsavik.minside.login;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.minside.R;

public class LoginViewController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, no.norsavik.minside.login.LoginViewController target, Object source) {
    target.pager = (ViewPager) finder.findRequiredView(source, R.id.login_pager, "field 'pager'");
    target.tabs = (PagerSlidingTabStrip) finder.findRequiredView(source, R.id.login_page_tabs, "field 'tabs'");
    target.topBar = (RelativeLayout) finder.findRequiredView(source, R.id.login_topbar, "field 'topBar'");
    target.internetProblemButton = (TextView) finder.findRequiredView(source, R.id.internet_problem_button, "field 'internetProblemButton'");
    target.helpSimChangeButton = (TextView) finder.findRequiredView(source, R.id.help_button, "field 'helpSimChangeButton'");
  }

  public static void reset(no.norsavik.minside.login.LoginViewController target) {
    target.pager = null;
    target.tabs = null;
    target.topBar = null;
    target.internetProblemButton = null;
    target.helpSimChangeButton = null;
  }
}
