/*
 * A login-flow page that asks the server for a new password for an 8-character phone number.
 * Construction inflates the layout, binds its views, prefills the number from stored preferences
 * and wires the listeners. Each text change re-checks the length and enables or disables the send
 * button. A send click copies the field text into currentPhoneNumber and starts a request whose
 * result arrives on the main thread. The button is swapped for a progress indicator until the
 * error or completion callback swaps it back. Request subscriptions are registered with the
 * LoginPageView base class and removed on completion, on error and on pause.
 */
package no.norsavik.minside.login.forgotpassword_page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.RequestNewPasswordModel;
import no.norsavik.minside.IceApp;
import no.norsavik.minside.R;
import no.norsavik.minside.login.LoginPageView;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.LoginScreenTopbarVisibilitySignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.InputTextField;

import rx.android.schedulers.AndroidSchedulers;

public class ForgotPasswordPage extends LoginPageView {
    
    /**
     * Reported to the tracker both when the page is selected and when the back stack returns to
     * it.
     */
    private static final String SCREEN_NAME = "Forgot Password";
    
    /**
     * Filled by ButterKnife.inject in init from the inflated layout. These fields are
     * package-private so the view injector can assign them, and they are null again after a reset.
     */
    @InjectView(R.id.forgotPasswordPhoneNumberInputText) InputTextField phoneNumberField;
    @InjectView(R.id.forgot_password_button) TextView sendPasswordButton;
    @InjectView(R.id.forgot_password_card) CardView sendPasswordButtonCard;
    @InjectView(R.id.progress_forgot_password) RelativeLayout sendPasswordProgress;
    @InjectView(R.id.forgot_password_progress_indicator) ProgressView circularProgress;
    @InjectView(R.id.invalid_number_text_field) TextView invalidNumberTextField;
    
    /**
     * Number sent with the request. It is first set from the stored username, then overwritten
     * with the field text on each send click.
     */
    private String currentPhoneNumber;
    
    /**
     * The inflated layout that init added to this page.
     */
    private final View root;
    
    /**
     * Each constructor ends by calling init, so the views are bound and wired before the page is
     * used.
     */
    public ForgotPasswordPage(Context context) {
        super(context);
        root = init(context);
    }
    
    public ForgotPasswordPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }
    
    public ForgotPasswordPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }
    
    private View init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // With a null parent, the layout root's layout_ attributes are not resolved; addView then
        // attaches the view with default parameters.
        View view = inflater.inflate(R.layout.forgot_password_view, null);
        addView(view);
        
        // Must run before the init calls below, because each of them dereferences the bound
        // fields.
        ButterKnife.inject(this, view);
        
        initUsernameField();
        initSendPasswordButton();
        // Sets the button's starting enabled state and card elevation from the text the field
        // holds now.
        updateFetchPasswordButton();
        
        // Caps the card's shadow at the same default elevation that updateFetchPasswordButton
        // applies when the button is enabled.
        sendPasswordButtonCard.setMaxCardElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
        
        return view;
    }
    
    private void initSendPasswordButton() {
        sendPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null text is rejected here. The 8-character rule is enforced by keeping
                // the button disabled in updateFetchPasswordButton.
                if(phoneNumberField.getText() != null) {
                    hideKeyboard();
                    phoneNumberField.setSelected(false);
                    // Restores the top bar, which the field's click listener hides while the
                    // number is being edited.
                    LoginScreenTopbarVisibilitySignal.show();
                    
                    currentPhoneNumber = phoneNumberField.getText();
                    requestPassword();
                    
                    TrackerSignal.trackButtonClick("send password");
                }
            }
        });
    }
    
    private void requestPassword() {
        // first() ends the stream after one response, so passwordResetOk runs once and then
        // passwordResetComplete. If the service completes without emitting, first() signals an
        // error instead, and passwordResetError runs.
        addSubscription(IceApiManager.get().getGenerateNewPassewordService().requestNewPasswordForNumber(currentPhoneNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .first()
                .subscribe(
                        response -> passwordResetOk(response),
                        error -> passwordResetError(error),
                        () -> passwordResetComplete()
                )
        );
    
        // These lines run before any callback can: the click arrives on the main thread, and the
        // callbacks are posted to it afterwards. So the result callbacks always undo this progress
        // state rather than being overwritten by it.
        sendPasswordProgress.setVisibility(View.VISIBLE);
        circularProgress.start();
        sendPasswordButton.setVisibility(View.INVISIBLE);
        // Hides the invalid-number notice from an earlier attempt while the new request is
        // pending.
        invalidNumberTextField.setVisibility(View.GONE);
    }
    
    /**
     * Runs after passwordResetOk has handled the single response. It restores the button but
     * leaves invalidNumberTextField as passwordResetOk set it.
     */
    private void passwordResetComplete() {
        sendPasswordProgress.setVisibility(View.GONE);
        circularProgress.stop();
        sendPasswordButton.setVisibility(View.VISIBLE);
        removeSubscriptions();
    }
    
    /**
     * An RxJava stream that ends in error never calls the completion callback. So this path resets
     * the progress UI and removes the subscriptions itself.
     */
    private void passwordResetError(Throwable error) {
        sendPasswordProgress.setVisibility(View.GONE);
        circularProgress.stop();
        sendPasswordButton.setVisibility(View.VISIBLE);
        removeSubscriptions();
        invalidNumberTextField.setVisibility(View.VISIBLE);
    
        ShowSnackbarSignal.showMessage(getResources().getString(R.string.password_reset_failed));
    }
    
    private void passwordResetOk(RequestNewPasswordModel passwordResponse) {
        // A response whose isSuccess is false is shown to the user as a failure. The progress UI
        // is still reset afterwards by passwordResetComplete.
        if(passwordResponse.isSuccess()) {
            ShowSnackbarSignal.showMessage(getResources().getString(R.string.password_reset_ok));
        } else {
            invalidNumberTextField.setVisibility(View.VISIBLE);
            ShowSnackbarSignal.showMessage(getResources().getString(R.string.password_reset_failed));
        }
    }
    
    private void initUsernameField() {
        // Starts selected, so the key listener below accepts Enter even before the user taps the
        // field.
        phoneNumberField.setSelected(true);
        
        phoneNumberField.setFieldType(getResources().getString(R.string.username_placeholder), InputType.TYPE_CLASS_NUMBER);
        
        currentPhoneNumber = PreferenceManager.get(getContext().getApplicationContext()).getUsername();
        // Prefills only a non-empty stored value. Otherwise currentPhoneNumber keeps the stored
        // null or empty value until the next send click.
        if (currentPhoneNumber != null && !currentPhoneNumber.isEmpty()){
            phoneNumberField.setText(currentPhoneNumber);
        }
    
        updateFetchPasswordButton();
    
        phoneNumberField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field selects it again, which re-arms the Enter handling below, and
                // hides the top bar while editing.
                phoneNumberField.setSelected(true);
                LoginScreenTopbarVisibilitySignal.hide();
            }
        });
        
        phoneNumberField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter on a selected field is consumed: it deselects the
                // field and re-checks the button. Every other key returns false, so the field
                // handles it as usual.
                if(event.getAction() == KeyEvent.ACTION_UP && phoneNumberField.isSelected()
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    phoneNumberField.setSelected(false);
                    updateFetchPasswordButton();
                    return true;
                }
                return false;
            }
        });
        
        phoneNumberField.setOnTextChangedListener(new InputTextField.TextChangedListener() {
            @Override
            public void onTextChanged(Editable editable) {
                // Any edit clears the invalid-number notice from the last request and re-runs the
                // length check.
                invalidNumberTextField.setVisibility(View.GONE);
                updateFetchPasswordButton();
            }
        });
    }
    
    /**
     * Called only after IceApp.isLollipopOrNewer, because View.setElevation exists from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSendPasswordButtonCardElevation(final float elevation) {
        sendPasswordButtonCard.setElevation(elevation);
    }
    
    private void updateFetchPasswordButton() {
        // Only the length is checked. For example, "12345678" raises the card to the default
        // elevation and enables the button, while "1234567" or "123456789" flattens the card to 0
        // and disables it.
        if((phoneNumberField.getText() != null && phoneNumberField.getText().length() == 8)) {
            if(IceApp.isLollipopOrNewer())
                setSendPasswordButtonCardElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
            sendPasswordButton.setEnabled(true);
        } else {
            if(IceApp.isLollipopOrNewer())
                setSendPasswordButtonCardElevation(0);
            sendPasswordButton.setEnabled(false);
        }
    }
    
    private void hideKeyboard() {
        // The field's window token identifies which window's soft keyboard to hide; flag 0
        // requests no extra hide options.
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumberField.getApplicationWindowToken(), 0);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removes the request subscriptions held by the base class. The progress state set by
        // requestPassword is not reset here.
        removeSubscriptions();
    }
    
    @Override
    public void onResume() {
    
    }
    
    @Override
    public void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }
    
    /**
     * Scroll progress is ignored by this page.
     */
    @Override
    public void onPagerScrolled(float progress) {
    
    }
    
    @Override
    public void onBackstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }
}
