/*
 * Binds the eight view fields of AboutFragment from an inflated layout, and clears them again.
 * inject looks up each id through the Finder on whatever source it is given and casts the view to
 * the field's declared type. reset nulls the same fields, so the fragment no longer holds views
 * once its view is destroyed. inject must run before any of these fields is read.
 */
package no.norsavik.minside.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

// Generated code from Butter Knife. Do not modify!
public class AboutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.menu.AboutFragment target, Object source) {
    View view;
    // Every lookup is required: if the id is absent from source, Butter Knife throws and names the
    // field in the quoted string. A layout that drops one of these views therefore fails here
    // rather than as a later null.
    view = finder.findRequiredView(source, R.id.close_about_button, "field 'navigateBack'");
    target.navigateBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iceContactURL, "field 'iceContactURL'");
    target.iceContactURL = (TextView) view;
    view = finder.findRequiredView(source, R.id.agensImage, "field 'agensImage'");
    target.agensImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iceImage, "field 'iceImage'");
    target.iceImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.appversion, "field 'appversion'");
    target.appversion = (TextView) view;
    view = finder.findRequiredView(source, R.id.fragment_about_scrollview, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.libraries_list_heading, "field 'licensesHeadingView'");
    target.licensesHeadingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.license_container, "field 'licenseContainer'");
    target.licenseContainer = (ViewGroup) view;
  }

  public static void reset(no.norsavik.minside.menu.AboutFragment target) {
    target.navigateBack = null;
    target.iceContactURL = null;
    target.agensImage = null;
    target.iceImage = null;
    target.appversion = null;
    target.scrollView = null;
    target.licensesHeadingView = null;
    target.licenseContainer = null;
  }
}
