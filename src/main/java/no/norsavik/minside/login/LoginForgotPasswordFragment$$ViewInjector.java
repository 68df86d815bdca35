/*
 * Binds the fragment's content container. inject finds the required view by its id in source and
 * casts it to a FrameLayout, and reset sets the field back to null.
 */
package no.norsavik.minside.login;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class LoginForgotPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, no.norsavik.minside.login.LoginForgotPasswordFragment target, Object source) {
    target.contentContainer = (FrameLayout) finder.findRequiredView(source, R.id.fragment_login_content_container, "field 'contentContainer'");
  }

  public static void reset(no.norsavik.minside.login.LoginForgotPasswordFragment target) {
    target.contentContainer = null;
  }
}
