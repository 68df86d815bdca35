/*
 * A login-flow page where the user enters a phone-number username and a password and signs in.
 * Construction inflates the layout, binds the views, prefills the stored username and wires both
 * fields. Enter on the username moves selection to the password, and Enter on the password hides
 * the keyboard without logging in. The login button is enabled whenever both fields are non-empty.
 * A login click hands the credentials to IceApiManager and subscribes to the user-info request.
 * Each mapped result is saved and announced through UserLoggedInSignal; completion restores the
 * button and navigates back; an error clears the password and shows a message.
 */
package no.norsavik.minside.login.loginpage;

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
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.IceApp;
import no.norsavik.minside.R;
import no.norsavik.minside.login.LoginPageView;
import no.norsavik.minside.login.UserInfoMapper;
import no.norsavik.minside.login.UserInfoUIModel;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.LoginScreenTopbarVisibilitySignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.UserLoggedInSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.InputTextField;

import rx.android.schedulers.AndroidSchedulers;

public class LoginPage extends LoginPageView {
    /**
     * Reported to the tracker on page selection and when the back stack returns to this page.
     */
    private static final String SCREEN_NAME = "Login";
    
    
    /**
     * Assigned by ButterKnife.inject in init and cleared by the view injector's reset, which is
     * why they are package-private.
     */
    @InjectView(R.id.phoneNumberInputText) InputTextField usernameField;
    @InjectView(R.id.passwordInputText) InputTextField passwordField;
    @InjectView(R.id.login_button) TextView loginButton;
    @InjectView(R.id.progress_login) RelativeLayout loginProgress;
    @InjectView(R.id.login_progress_indicator) ProgressView circularProgress;
    @InjectView(R.id.login_button_card) CardView loginButtonCard;
    
    /**
     * Values captured at the last login click. updateUserInfo saves exactly these to preferences,
     * so edits made after the click are not what gets stored.
     */
    private String currentUsername;
    private String currentPassword;
    
    /**
     * The inflated layout that init added to this page.
     */
    private final View root;
    
    /**
     * Each constructor ends with init, so the views are bound and the listeners wired before the
     * page is used.
     */
    public LoginPage(Context context) {
        super(context);
        root = init(context);
    }
    
    public LoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }
    
    public LoginPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }
    
    private View init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.login_view, null);
        addView(view);
        
        // Must precede the init calls below, since each of them dereferences the bound fields.
        ButterKnife.inject(this, view);
        
        initUsernameField();
        initPasswordField();
        initLoginButton();
        // Runs after both fields are set up, because it reads both of them.
        updateLoginButton();
        
        // Caps the card's shadow at the default elevation, the value updateLoginButton applies
        // when login is allowed.
        loginButtonCard.setMaxCardElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
        
        return view;
    }
    
    private void initLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null texts block the login. Empty fields are handled by keeping the button
                // disabled in updateLoginButton.
                if(passwordField.getText() != null && usernameField.getText() != null) {
                    hideKeyboard();
                    passwordField.setSelected(false);
                    usernameField.setSelected(false);
                    LoginScreenTopbarVisibilitySignal.show();
                    
                    currentUsername = usernameField.getText();
                    currentPassword = passwordField.getText();
                    // Credentials are set on the API manager before requestUserInfo is called,
                    // because that request takes no username or password arguments.
                    IceApiManager.get().setCredentials(currentUsername, currentPassword);
                    updateUserInfoFromServer();
                    TrackerSignal.trackButtonClick("Login");
                }
            }
        });
    }
    
    private void initUsernameField() {
        // Starts unselected, so the key listener ignores Enter until the user taps the field.
        usernameField.setSelected(false);
        usernameField.setFieldType(getResources().getString(R.string.username_placeholder), InputType.TYPE_CLASS_NUMBER);
        
        currentUsername = PreferenceManager.get(getContext().getApplicationContext()).getUsername();
        if (currentUsername != null && !currentUsername.isEmpty())
            usernameField.setText(currentUsername);
        
        usernameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either field selects it and deselects the other, so at most one field's
                // key listener reacts to Enter.
                passwordField.setSelected(false);
                usernameField.setSelected(true);
                LoginScreenTopbarVisibilitySignal.hide();
            }
        });
        
        usernameField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the username hands selection to the password field, so the next Enter
                // is handled by the password's listener. Other keys return false and reach the
                // field normally.
                if(event.getAction() == KeyEvent.ACTION_UP && usernameField.isSelected() && keyCode == KeyEvent.KEYCODE_ENTER) {
                    usernameField.setSelected(false);
                    passwordField.setSelected(true);
                    updateLoginButton();
                    return true;
                }
                return false;
            }
        });
        
        usernameField.setOnTextChangedListener(new InputTextField.TextChangedListener() {
            @Override
            public void onTextChanged(Editable editable) {
                // Each edit re-runs the check on both fields.
                updateLoginButton();
            }
        });
    }
    
    /**
     * Called only after IceApp.isLollipopOrNewer, because View.setElevation exists from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setLoginButtonCardElevation(final float elevation) {
        loginButtonCard.setElevation(elevation);
    }
    
    private void updateLoginButton() {
        // Both fields must be non-null and non-empty, with no length rule. For example, "12345678"
        // and "secret" enable the button, while an empty password flattens the card to 0 and
        // disables it.
        if((passwordField.getText() != null && !passwordField.getText().isEmpty())
                && (usernameField.getText() != null && !usernameField.getText().isEmpty())) {
            if(IceApp.isLollipopOrNewer())
                setLoginButtonCardElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
            loginButton.setEnabled(true);
        } else {
            if(IceApp.isLollipopOrNewer())
                setLoginButtonCardElevation(0);
            loginButton.setEnabled(false);
        }
    }
    
    private void initPasswordField() {
        passwordField.setSelected(false);
        passwordField.setFieldType(getResources().getString(R.string.password_placeholder), 129);
        
        // Selecting the password deselects the username and hides the top bar while the user
        // types.
        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setSelected(true);
                usernameField.setSelected(false);
                LoginScreenTopbarVisibilitySignal.hide();
            }
        });
        
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the password ends editing rather than logging in. Both fields are
                // deselected, the keyboard hides, the top bar returns and the button is
                // re-checked.
                if(event.getAction() == KeyEvent.ACTION_UP && passwordField.isSelected() && keyCode == KeyEvent.KEYCODE_ENTER) {
                    usernameField.setSelected(false);
                    passwordField.setSelected(false);
                    hideKeyboard();
                    LoginScreenTopbarVisibilitySignal.show();
                    updateLoginButton();
                    return true;
                }
                return false;
            }
        });
        
        passwordField.setOnTextChangedListener(new InputTextField.TextChangedListener() {
            @Override
            public void onTextChanged(Editable editable) {
                updateLoginButton();
            }
        });
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The password field's window token identifies which window's soft keyboard to hide.
        imm.hideSoftInputFromWindow(passwordField.getApplicationWindowToken(), 0);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removes the request subscriptions held by the base class. The locked fields and progress
        // state set by updateUserInfoFromServer are not reset here.
        removeSubscriptions();
    }
    
    @Override
    public void onResume() {

    }
    
    private void updateUserInfoFromServer() {
        // There is no first() here, so updateUserInfo runs for every result the service emits
        // before it completes. UserInfoMapper turns each raw response into the UserInfoUIModel
        // that updateUserInfo takes.
        addSubscription(IceApiManager.get().getLoginService().requestUserInfo()
            .map(new UserInfoMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                userInfoModel -> updateUserInfo(userInfoModel),
                error -> userInfoError(error),
                () -> userInfoUpdated()
            )
        );
        // While the request runs, the fields are locked and the button and card hidden, so the
        // user can neither edit nor resubmit.
        enableInputFields(false);
        loginProgress.setVisibility(View.VISIBLE);
        circularProgress.start();
        loginButton.setVisibility(View.INVISIBLE);
        loginButtonCard.setVisibility(View.INVISIBLE);
    }
    
    private void enableInputFields(boolean enable) {
        usernameField.setInputTextFieldEditable(enable);
        passwordField.setInputTextFieldEditable(enable);
    }
    
    /**
     * On success, the button and card are restored but the input fields stay locked, and
     * NavigationControlSignal.back leaves the page.
     */
    private void userInfoUpdated() {
        loginProgress.setVisibility(View.GONE);
        circularProgress.stop();
        loginButton.setVisibility(View.VISIBLE);
        loginButtonCard.setVisibility(View.VISIBLE);
        removeSubscriptions();
        NavigationControlSignal.back();
    }
    
    /**
     * An error ends the stream without calling userInfoUpdated, so this path re-enables the
     * fields, resets the progress UI and removes the subscriptions itself.
     */
    private void userInfoError(Throwable error) {
        enableInputFields(true);
        hideKeyboard();
        // The password is cleared and its field selected, so the user can type a new one and the
        // password's Enter handling is active.
        passwordField.setText("");
        loginProgress.setVisibility(View.GONE);
        circularProgress.stop();
        loginButton.setVisibility(View.VISIBLE);
        loginButtonCard.setVisibility(View.VISIBLE);
        usernameField.setSelected(false);
        passwordField.setSelected(true);
        // The error is cast to ServiceError to read its code and message.
        ServiceError serviceError = (ServiceError) error;
        
        // Code -89 gets the generic login-failed warning. Any other code shows the message that
        // the ServiceError builds for this context.
        if(serviceError.getErrorCode() != -89) {
            showSnackBar(serviceError.getErrorMessage(getContext()));
        } else {
            showSnackBar(getContext().getString(R.string.login_failed_warning));
        }
        removeSubscriptions();
        TrackerSignal.trackAction("User", "Login failed", "");
    }
    
    private void updateUserInfo(UserInfoUIModel user) {
        // Saves the credentials captured at click time and the subscription ID, then announces the
        // user. Each emitted result runs this before userInfoUpdated is called on completion.
        PreferenceManager.get((getContext().getApplicationContext())).setUsername(currentUsername);
        PreferenceManager.get((getContext().getApplicationContext())).setPassword(currentPassword);
        PreferenceManager.get((getContext().getApplicationContext())).setProductId(user.getSubscriptionId());
        UserLoggedInSignal.userInfoChanged(user);
    }
    
    @Override
    public void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }
    
    @Override
    public void onPagerScrolled(float progress) {
    
    }
    
    @Override
    public void onBackstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }
}
