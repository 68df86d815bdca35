/*
 * Binds the views of the forgot-password layout to the matching fields of a ForgotPasswordPage,
 * and clears them again. inject looks up each of six view IDs through the ButterKnife Finder,
 * casts the view to the field's type and stores it on the target. reset sets the same six fields
 * back to null, so the page stops holding those views.
 */
package no.norsavik.minside.login.forgotpassword_page;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;
import no.norsavik.minside.util.InputTextField;

public class ForgotPasswordPage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.login.forgotpassword_page.ForgotPasswordPage target, Object source) {
    View view;
    // The string names the field in the error that findRequiredView raises when the ID is not
    // found in source, so each cast below only ever sees a found view.
    view = finder.findRequiredView(source, R.id.forgotPasswordPhoneNumberInputText, "field 'phoneNumberField'");
    target.phoneNumberField = (InputTextField) view;
    
    view = finder.findRequiredView(source, R.id.forgot_password_button, "field 'sendPasswordButton'");
    target.sendPasswordButton = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.forgot_password_card, "field 'sendPasswordButtonCard'");
    target.sendPasswordButtonCard = (CardView) view;
    
    view = finder.findRequiredView(source, R.id.progress_forgot_password, "field 'sendPasswordProgress'");
    target.sendPasswordProgress = (RelativeLayout) view;
    
    view = finder.findRequiredView(source, R.id.forgot_password_progress_indicator, "field 'circularProgress'");
    target.circularProgress = (ProgressView) view;
    
    view = finder.findRequiredView(source, R.id.invalid_number_text_field, "field 'invalidNumberTextField'");
    target.invalidNumberTextField = (TextView) view;
    
  }

  /**
   * After this runs, the page's view fields are null, so any page code that dereferences them
   * would throw a NullPointerException.
   */
  public static void reset(no.norsavik.minside.login.forgotpassword_page.ForgotPasswordPage target) {
    target.phoneNumberField = null;
    target.sendPasswordButton = null;
    target.sendPasswordButtonCard = null;
    target.sendPasswordProgress = null;
    target.circularProgress = null;
    target.invalidNumberTextField = null;
    
  }
}
