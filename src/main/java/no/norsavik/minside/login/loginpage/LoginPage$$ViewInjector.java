/*
 * Binds the six views of the login layout to the matching fields of a LoginPage, and clears them
 * again. inject looks up each view ID through the ButterKnife Finder, casts the view to the
 * field's type and assigns it to the target. reset sets the same fields back to null.
 */
package no.norsavik.minside.login.loginpage;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.InputTextField;

public class LoginPage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.login.loginpage.LoginPage target, Object source) {
    View view;
    // The quoted field name appears in the error that findRequiredView raises if the ID is absent
    // from source, so every cast below receives a found view.
    view = finder.findRequiredView(source, R.id.phoneNumberInputText, "field 'usernameField'");
    target.usernameField = (InputTextField) view;
    
    view = finder.findRequiredView(source, R.id.passwordInputText, "field 'passwordField'");
    target.passwordField = (InputTextField) view;
    
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.loginButton = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.progress_login, "field 'loginProgress'");
    target.loginProgress = (RelativeLayout) view;
    
    view = finder.findRequiredView(source, R.id.login_progress_indicator, "field 'circularProgress'");
    target.circularProgress = (ProgressView) view;
    
    view = finder.findRequiredView(source, R.id.login_button_card, "field 'loginButtonCard'");
    target.loginButtonCard = (CardView) view;
    
  }

  /**
   * After this runs, any LoginPage code that dereferences these fields would throw a
   * NullPointerException.
   */
  public static void reset(no.norsavik.minside.login.loginpage.LoginPage target) {
    target.usernameField = null;
    target.passwordField = null;
    target.loginButton = null;
    target.loginProgress = null;
    target.circularProgress = null;
    target.loginButtonCard = null;
    
  }
}
