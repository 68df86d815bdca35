/*
 * Shows the subscriber's personal details, directory-listing details and password as read-only
 * cards, swaps them for editable cards, and sends changed details or a new password to the server.
 * onCreateView inflates and binds the layout and fills the views from a JSON copy of the user kept
 * in shared preferences. onResume then fetches fresh data, and a finished fetch enables the edit
 * button through loadingFinished. Text and switch listeners set the flags textEdited,
 * userInfoChanged, passwordFieldsChanged and newPasswordsEqual; validateInputFieldsAndNavigate
 * reads them to decide whether a tap saves, shakes fields or only toggles editing, and the close
 * and back handlers read textEdited to decide whether to ask before discarding. Server responses
 * are observed on the main thread and update the views, the cache and the stored credentials.
 */
package no.norsavik.minside.frontpage.subscription.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionUserModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.UpdateUserSubscriptionModel;
import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.InputTextField;
import no.norsavik.minside.util.Shaker;
import no.norsavik.minside.util.SoftKeyboard;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * This class is used for viewing and editing a users personal information.
 */

public class PersonalDetailsFragment extends Fragment {

    /**
     * Bound by the view injector in onCreateView and nulled by ButterKnife.reset in onDestroyView,
     * so these fields are null outside that span.
     */
    @InjectView(R.id.subscription_username) TextView userName;
    @InjectView(R.id.subscription_user_address) TextView userAdress;
    @InjectView(R.id.subscription_user_postcode) TextView userPostCodeCity;
    @InjectView(R.id.subscription_email) TextView userEmail;
    @InjectView(R.id.subscription_password) TextView password;
    @InjectView(R.id.subscription_name) TextView name;
    @InjectView(R.id.subscription_address) TextView address;
    @InjectView(R.id.subscription_postcode) TextView postCode;
    @InjectView(R.id.edit_personal_info) ImageView editPersonalInfo;
    @InjectView(R.id.edit_personal_info_click_area) RelativeLayout editPersonalInfoClickable;
    /**
     * The cards come in read-only and editable pairs, and editFields shows one set of each pair at
     * a time.
     */
    @InjectView(R.id.personal_info_card) CardView personalInfoCard;
    @InjectView(R.id.personal_info_card_editable) CardView personalInfoCardEditable;
    @InjectView(R.id.personal_info_card2) CardView listingInfoCard;
    @InjectView(R.id.personal_info_card2_editable) CardView listingInfoEditable;
    @InjectView(R.id.password_card) CardView passwordCard;
    @InjectView(R.id.password_card_edit) CardView passwordCardEditable;
    /**
     * userNameEdit and nameEdit are plain TextViews; saveUserInfoChanges takes the user name and
     * the listing name from currentUser, not from these views.
     */
    @InjectView(R.id.subscription_username_edit) TextView userNameEdit;
    @InjectView(R.id.subscription_user_address_edit) InputTextField userAddressEdit;
    @InjectView(R.id.subscription_user_postcode_edit) InputTextField userPostCodeEdit;
    @InjectView(R.id.subscription_user_city_edit) InputTextField userCityEdit;
    @InjectView(R.id.subscription_email_edit) InputTextField userEmailEdit;
    @InjectView(R.id.subscription_name_edit) TextView nameEdit;
    @InjectView(R.id.subscription_address_edit) InputTextField addressEdit;
    @InjectView(R.id.subscription_postcode_edit) InputTextField postcodeEdit;
    @InjectView(R.id.subscription_city_edit) InputTextField cityEdit;
    @InjectView(R.id.close_personal_details_button) RelativeLayout back;
    @InjectView(R.id.subscription_password_edit) InputTextField passwordInput;
    @InjectView(R.id.subscription_password_edit_confirm) InputTextField passwordInputConfirm;
    @InjectView(R.id.progress_indicator_personal_data) ProgressView personalDataProgress;
    @InjectView(R.id.progress_indicator_new_password) ProgressView newPasswordProgress;
    @InjectView(R.id.copy_fields) TextView copyFields;
    @InjectView(R.id.scroll_view) ScrollView scrollView;
    @InjectView(R.id.show_in_phonebook_card) CardView showToPhonebookCard;
    @InjectView(R.id.show_to_phonebook_switch) Switch showInPhonebookSwitch;
    @InjectView(R.id.info_to_white_pages_heading) TextView whitePagesHeading;

    /**
     * Maps each of the seven text inputs to whether its text is empty; a true value blocks saving
     * in checkInputFields. setEditTextFields rebuilds it on every fill.
     */
    private HashMap<InputTextField, Boolean> inputTextFieldMap;
    /**
     * Name of the shared-preferences file that caches the user; CURRENT_USER is the key of the
     * JSON string inside it.
     */
    private static final String PREFS_CURRENT_USER = "PREFS_CURRENT_USER";
    private static final String CURRENT_USER = "CURRENT_USER";
    private static final String SCREEN_NAME = "Personal details";
    private View root;
    private boolean allFieldsHasValue;
    private SoftKeyboard softKeyboard;
    /**
     * Set from the cache in initFields and from each fetch in initiateFields; the copy-fields
     * button also writes into this object directly.
     */
    private SubscriptionUserModel currentUser;
    /**
     * Held so that onPause and onDestroyView can unsubscribe; null whenever no request of that
     * kind is pending.
     */
    private Subscription fetchUserInfoSubscription;
    private Subscription updateUserInfoSubscription;
    /**
     * True only after a fetch or a save response has enabled the edit button;
     * setEditbuttonUnclickable clears it for each new request.
     */
    private boolean loadingFinished;
    private boolean passwordFieldsChanged;
    /**
     * True when both password inputs hold the same text; cleared after a send, on success and on
     * discard.
     */
    private boolean newPasswordsEqual;
    /**
     * Set by the seven text inputs and the phonebook switch, and cleared after a successful
     * update; it decides whether a save is sent.
     */
    private boolean userInfoChanged;
    /**
     * Marks unsaved edits: it selects the done or edit icon, makes the close button and hardware
     * back ask before leaving, and makes an edit-button tap try to save instead of only toggling.
     */
    private boolean textEdited;
    /**
     * Records which card set is visible: true means the editable cards are shown.
     */
    private boolean editing = false;

    /**
     * The request last sent. onUserDataChanged reads it to rebuild the cached user, so it has to
     * keep the values that were sent.
     */
    private UpdateUserSubscriptionModel toBeUpdated;

    /**
     * The password last sent, handed to the client and the stored login once the server accepts it.
     */
    private String newPassword;

    /**
     * The arguments bundle is empty, and nothing in the fragment reads it.
     */
    public static Fragment newInstance() {
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        root = inflater.inflate(R.layout.fragment_personal_details, container, false);

        // Binding must come before the listeners and initFields below, because they all use the
        // bound views.
        ButterKnife.inject(this, root);

        super.onCreateView(inflater, container, savedInstanceState);

        // With unsaved edits, the keyboard is hidden and the discard dialog decides; otherwise the
        // activity handles the back press.
        back.setOnClickListener((View view) -> {
            if (textEdited) {
                hideKeyboard();
                saveChangesDialog();
            }
            else {
                getActivity().onBackPressed();
            }
        });

        // Until loadingFinished is true (after the first fetch completes, and again after each
        // save response), a tap only shows a message.
        editPersonalInfoClickable.setOnClickListener((View view) -> {
            if (loadingFinished) {
                validateInputFieldsAndNavigate();
            } else {
                ShowSnackbarSignal.showMessage(getResources().getString(R.string.userinfo_not_loaded));
            }
        });

        copyFields.setOnClickListener((View view) -> {
            // model refers to the same object as currentUser, so these setters change currentUser
            // itself. The subscriber's own name, address, postcode and city are copied into the
            // directory listing fields, and the phonebook switch's state as the user set it, so
            // the refresh keeps it. Both the read-only and the editable listing views are then
            // refreshed. currentUser is set from the cache or from a finished fetch.
            SubscriptionUserModel model = currentUser;
            model.setName(userNameEdit.getText().toString());
            model.setAddress(userAddressEdit.getText());
            model.setZip(userPostCodeEdit.getText());
            model.setCity(userCityEdit.getText());
            model.setShowInPhonebook(showInPhonebookSwitch.isChecked());

            setDisplayInfo(model);
            setDisplayInfoEdittext(model);
        });

        // initFields shows the cached data and starts the progress indicator; the fetch itself
        // starts in onResume.
        initFields();
        TrackerSignal.trackScreen(SCREEN_NAME);

        return root;
    }

    /**
     * Without edits, this only toggles between the read-only and editable cards. With edits,
     * details are sent only if userInfoChanged is set and no input is empty, and the password is
     * sent only if the two inputs match. For example, after changing the city with the password
     * inputs untouched, passwordFieldsChanged is false, so only saveUserInfoChanges runs and
     * editFields flips back to the read-only cards.
     */
    private void validateInputFieldsAndNavigate() {
        if (textEdited) {
            if (userInfoChanged) {
                // If any input is empty, checkInputFields has already shaken it and shown a
                // message, and the editable cards stay open.
                if (checkInputFields()) {
                    saveUserInfoChanges();
                    editFields();
                    hideKeyboard();
                }
            }
            // The inputs are cleared once the request is sent, so the typed password does not stay
            // on screen; newPassword keeps the value for the response.
            if (newPasswordsEqual && passwordFieldsChanged) {
                savePasswordChanges(passwordInput.getText());
                editFields();
                hideKeyboard();
                newPasswordsEqual = false;
                passwordInput.setText("");
                passwordInputConfirm.setText("");
            } else if (passwordFieldsChanged) {
                Shaker.shakeView(passwordInput, 100);
                Shaker.shakeView(passwordInputConfirm, 100);
                ShowSnackbarSignal.showMessage(getActivity().getString(R.string.password_do_not_match));
            }
        } else {
            editFields();
        }
    }

    /**
     * Returns false at the first empty input found, after shaking it and naming its hint in the
     * message. The map is a HashMap, so when several inputs are empty, which one is reported is
     * not fixed.
     */
    private boolean checkInputFields() {

        for (Map.Entry<InputTextField,Boolean> entry : inputTextFieldMap.entrySet()) {
            if (entry.getValue()) {
                Shaker.shakeView(entry.getKey(), 100);
                ShowSnackbarSignal.showMessage(getString(R.string.fill_out_field, entry.getKey().getHint()));
                return false;
            }
        }
        return true;
    }

    /**
     * An empty string means nothing is cached, so the views keep their layout text until a fetch
     * arrives. The progress indicator and the greyed edit button stay in that state until
     * initiateFields runs.
     */
    private void initFields() {
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_CURRENT_USER, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonSubscriptionUser = prefs.getString(CURRENT_USER, "");

        if (!jsonSubscriptionUser.equals("")) {
            currentUser = gson.fromJson(jsonSubscriptionUser, SubscriptionUserModel.class);
            updateFields(currentUser);
        }

        startProgress(personalDataProgress);
        setEditbuttonUnclickable();
    }

    /**
     * Used by both onPause and onDestroyView to cancel any pending fetch and update.
     */
    private void resetSubscriptions() {
        resetFetchUserInfoSubscription();
        resetUpdateUserInfoSubscription();
    }

    /**
     * Nulling the field after unsubscribing makes repeated resets do nothing and lets the next
     * request store its own subscription.
     */
    private void resetFetchUserInfoSubscription() {
        if (fetchUserInfoSubscription != null) {
            fetchUserInfoSubscription.unsubscribe();
            fetchUserInfoSubscription = null;
        }
    }

    private void resetUpdateUserInfoSubscription() {
        if (updateUserInfoSubscription != null) {
            updateUserInfoSubscription.unsubscribe();
            updateUserInfoSubscription = null;
        }
    }

    /**
     * Any earlier fetch is cancelled first, so only one is active at a time. The handlers touch
     * views, so results are observed on the main thread. Data goes to initiateFields, an error to
     * onUpdateUserInfoFailure, and completion clears the field.
     */
    private void fetchUserInfo() {
        resetFetchUserInfoSubscription();
        fetchUserInfoSubscription = IceApiManager.get().getUserService()
                .requestUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initiateFields,
                        this::onUpdateUserInfoFailure,
                        this::onFetchUserDataComplete);
    }

    /**
     * Runs when an update completes and drops the stored subscription.
     */
    private void onUpdateUserDataComplete() {
        resetUpdateUserInfoSubscription();
    }

    /**
     * Also handles fetch errors. It only shows the error's message; progress keeps running and the
     * edit button stays greyed.
     */
    private void onUpdateUserInfoFailure(Throwable error) {
        ShowSnackbarSignal.showMessage("error " + error.getMessage());
    }

    /**
     * Updates the users password.
     */

    private void savePasswordChanges(String password) {
        // The edit button stays disabled and the progress indicator shows until the response;
        // newPassword holds the value for onPasswordChanged.
        startProgress(newPasswordProgress);
        setEditbuttonUnclickable();
        newPassword = password;

        // This subscription is not stored, so onPause and onDestroyView do not cancel it.
        IceApiManager.get().getNewPasswordService()
                .updatePassword(password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPasswordChanged,
                        this::onError);
    }

    /**
     * Called when the users password has been changed.
     */

    private void onPasswordChanged(GeneralPostRequestResponseModel result) {
        // On success the edit flags are cleared, the icon goes back to edit and editFields flips
        // the cards once more. On failure only a message is shown, so the progress indicator keeps
        // running and the button stays greyed.
        if (result.isSuccess()) {
            setEditbuttonClickable();
            textEdited = false;
            newPasswordsEqual = false;
            swapIcon(textEdited);
            editFields();
            stopProgress(newPasswordProgress);
            // The server checks the new password from now on, in this session and at the next start.
            IceApiManager.get().setCredentials(IceApiManager.get().getUsername(), newPassword);
            // Stores the new password in the app's preferences too, so the stored login matches
            // the server.
            PreferenceManager.get(getActivity().getApplicationContext()).setPassword(newPassword);
            ShowSnackbarSignal.showMessage(getActivity().getString(R.string.password_changed));
        } else {
            ShowSnackbarSignal.showMessage(getActivity().getString(R.string.password_change_failed));
        }
    }

    /**
     * true shows the done icon and false the edit icon. Both branches tint white, which also
     * replaces the grey tint set by setEditbuttonUnclickable, while loadingFinished stays
     * unchanged.
     */
    private void swapIcon(boolean swap) {
        if (swap) {
            editPersonalInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_black_24dp));
            editPersonalInfo.setColorFilter(getResources().getColor(R.color.white));
        } else {
            editPersonalInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24_px));
            editPersonalInfo.setColorFilter(getResources().getColor(R.color.white));
        }
    }

    /**
     * Handles a failed password request by showing a message only.
     */
    private void onError(Throwable error) {
        ShowSnackbarSignal.showMessage(getString(R.string.password_change_failed));
    }

    /**
     * Updates the users personal information.
     */

    private void saveUserInfoChanges() {
        // The constructor is positional: user name, customer id and listing name come from
        // currentUser, and the rest comes from the inputs and the switch. The literal true is sent
        // unchanged with every update.
        toBeUpdated = new UpdateUserSubscriptionModel(currentUser.getUserName(),
                userAddressEdit.getText(),
                userPostCodeEdit.getText(),
                userCityEdit.getText(),
                userEmailEdit.getText(),
                currentUser.getCustomerId(),
                currentUser.getName(),
                addressEdit.getText(),
                postcodeEdit.getText(),
                cityEdit.getText(),
                true,
                showInPhonebookSwitch.isChecked());

        // This blocks further edit taps until onUserDataChanged or onUserDataError enables the
        // button again.
        startProgress(personalDataProgress);
        setEditbuttonUnclickable();

        // update
        resetUpdateUserInfoSubscription();

        // The subscription is stored so that onPause can cancel the update; completion clears it
        // through onUpdateUserDataComplete.
        updateUserInfoSubscription = IceApiManager.get().getUpdateSubscriptionUserService()
                .sendUpdate(toBeUpdated)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserDataChanged,
                        this::onUserDataError,
                        this::onUpdateUserDataComplete);
    }

    /**
     * Runs when a fetch completes and drops the stored subscription.
     */
    private void onFetchUserDataComplete() {
        resetFetchUserInfoSubscription();
    }

    /**
     * Greys the icon and clears loadingFinished, so edit taps show the not-loaded message until a
     * response arrives.
     */
    private void setEditbuttonUnclickable() {
        editPersonalInfo.setColorFilter(getResources().getColor(R.color.grey));
        loadingFinished = false;
    }

    /**
     * validateInputFieldsAndNavigate has already switched to the read-only cards, so editFields
     * switches back and the user keeps the edited text; textEdited stays set.
     */
    private void onUserDataError(Throwable error) {
        Snackbar.make(root, R.string.could_not_save_personal_details_error, Snackbar.LENGTH_LONG).show();
        stopProgress(personalDataProgress);
        editFields();
        setEditbuttonClickable();
    }

    /**
     * On success, a fresh model is built from the request that was sent, plus the fields the
     * request lacks, taken from currentUser. It then fills the views and replaces the cache. On
     * failure only a message is shown, so progress keeps running and the button stays greyed.
     */
    private void onUserDataChanged(GeneralPostRequestResponseModel result) {
        if (result.isSuccess()) {
            stopProgress(personalDataProgress);
            setEditbuttonClickable();
            textEdited = false;
            userInfoChanged = false;
            swapIcon(textEdited);

            // map these manually
            SubscriptionUserModel subscriptionUser = new SubscriptionUserModel();
            subscriptionUser.setUserName(toBeUpdated.getUserName());
            subscriptionUser.setUserAddress(toBeUpdated.getUserAddress());
            subscriptionUser.setUserPostCode(toBeUpdated.getUserPostCode());
            subscriptionUser.setUserCity(toBeUpdated.getUserCity());
            subscriptionUser.setUserEmail(toBeUpdated.getUserEmail());
            subscriptionUser.setCustomerId(toBeUpdated.getCustomerId());
            subscriptionUser.setName(toBeUpdated.getName());
            subscriptionUser.setAddress(toBeUpdated.getAddress());
            subscriptionUser.setZip(toBeUpdated.getZip());
            subscriptionUser.setCity(toBeUpdated.getCity());

            // These values are not part of the update request, so they are carried over from
            // currentUser to keep them in the cache.
            subscriptionUser.setBirthDateSpecified(currentUser.isBirthDateSpecified());
            subscriptionUser.setLanguage(currentUser.getLanguage());
            subscriptionUser.setMobileBedriftPlan(currentUser.isMobileBedriftPlan());
            subscriptionUser.setBusinessCustomer(currentUser.getBusinessCustomer());
            subscriptionUser.setMsisdn(currentUser.getMsisdn());
            subscriptionUser.setProductId(currentUser.getProductId());
            subscriptionUser.setSubscriptionId(currentUser.getSubscriptionId());
            subscriptionUser.setShowInPhonebook(toBeUpdated.getShowInPhonebook());

            updateFields(subscriptionUser);
            saveCurrentUser(subscriptionUser);
            ShowSnackbarSignal.showMessage(getString(R.string.personal_info_updated));
        } else {
            ShowSnackbarSignal.showMessage(getString(R.string.personal_info_update_failed));
        }
    }

    /**
     * Fills the read-only views and then the inputs; the second step also rebuilds the input
     * listeners and the empty-input map.
     */
    private void updateFields(SubscriptionUserModel subscriptionUser) {
        // update model view (textview)
        setTextFields(subscriptionUser);
        // update model view edittext
        setEditTextFields(subscriptionUser);
    }

    /**
     * Each call flips between the two card sets, so the number of calls decides which set ends up
     * visible. The phonebook switch card is shown only with the editable set.
     */
    private void editFields() {
        if (!editing) {
            editing = true;
            personalInfoCard.setVisibility(View.GONE);
            listingInfoCard.setVisibility(View.GONE);
            passwordCard.setVisibility(View.GONE);
            personalInfoCardEditable.setVisibility(View.VISIBLE);
            listingInfoEditable.setVisibility(View.VISIBLE);
            passwordCardEditable.setVisibility(View.VISIBLE);
            showToPhonebookCard.setVisibility(View.VISIBLE);
        } else {
            editing = false;
            personalInfoCard.setVisibility(View.VISIBLE);
            listingInfoCard.setVisibility(View.VISIBLE);
            passwordCard.setVisibility(View.VISIBLE);
            personalInfoCardEditable.setVisibility(View.GONE);
            listingInfoEditable.setVisibility(View.GONE);
            passwordCardEditable.setVisibility(View.GONE);
            showToPhonebookCard.setVisibility(View.GONE);
        }
    }

    /**
     * Discard clears the edit flags and leaves the screen without reverting the text; continue
     * editing only dismisses the dialog, so the edits and flags stay.
     */
    private void saveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.discard_unsaved_changes));
        builder.setPositiveButton(getResources().getString(R.string.discard_changes), (dialog, id) -> {
            textEdited = false;
            newPasswordsEqual = false;
            editing = false;
            getActivity().onBackPressed();
        });
        builder.setNegativeButton(getResources().getString(R.string.continue_editing), (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The buttons are looked up after show(), once the dialog has built them.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.base_theme_accent));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.base_theme_accent));
    }

    /**
     * Is called when the user information has been fetched.
     * @param subscriptionUserModel The users information.
     */

    void initiateFields(SubscriptionUserModel subscriptionUserModel) {
        // Used as the fetch's data handler. It enables the edit button, replaces currentUser,
        // caches the data and refills every view, so a fetch arriving during editing overwrites
        // the inputs with server values.
        setEditbuttonClickable();
        currentUser = subscriptionUserModel;
        saveCurrentUser(subscriptionUserModel);
        updateFields(subscriptionUserModel);
        stopProgress(personalDataProgress);
    }

    /**
     * Restores the white tint and sets loadingFinished, so the next edit tap goes to
     * validateInputFieldsAndNavigate.
     */
    private void setEditbuttonClickable() {
        editPersonalInfo.setColorFilter(getResources().getColor(R.color.white));
        loadingFinished = true;
    }

    /**
     * commit() writes synchronously on the calling thread, which here is the main thread.
     */
    private void saveCurrentUser(SubscriptionUserModel subscriptionUserModel) {
        // The whole model is serialized to JSON under CURRENT_USER, replacing the previous value;
        // initFields reads it back the next time the view is created.
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences(PREFS_CURRENT_USER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(subscriptionUserModel);
        editor.putString(CURRENT_USER, json);
        editor.commit();
    }

    /**
     * Postcode and city share one view, joined by a space: "0150" and "Oslo" give "0150 Oslo". The
     * password view only ever shows the placeholder string, masked by the password input type.
     */
    private void setTextFields(SubscriptionUserModel subscriptionUserModel) {
        userName.setText(subscriptionUserModel.getUserName());
        userAdress.setText(subscriptionUserModel.getUserAddress());
        userEmail.setText(subscriptionUserModel.getUserEmail());
        userPostCodeCity.setText(subscriptionUserModel.getUserPostCode() + " " + subscriptionUserModel.getUserCity());

        password.setText(getResources().getString(R.string.password_placeholder));
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        setDisplayInfo(subscriptionUserModel);
    }

    /**
     * When the listing is hidden, the name, address and postcode views are hidden and the heading
     * changes; the switch always mirrors the model's value.
     */
    private void setDisplayInfo(SubscriptionUserModel subscriptionUserModel) {
        if (subscriptionUserModel.getShowInPhonebook()) {
            whitePagesHeading.setText(R.string.listinginfo);

            name.setText(subscriptionUserModel.getName());
            name.setVisibility(View.VISIBLE);

            address.setText(subscriptionUserModel.getAddress());
            address.setVisibility(View.VISIBLE);

            postCode.setText(subscriptionUserModel.getZip() + " " + subscriptionUserModel.getCity());
            postCode.setVisibility(View.VISIBLE);
        } else {
            whitePagesHeading.setText(R.string.listing_info_not_shown);
            name.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            postCode.setVisibility(View.GONE);
        }

        showInPhonebookSwitch.setChecked(subscriptionUserModel.getShowInPhonebook());
        // A switch toggle counts as an unsaved detail change, so the next edit tap sends an
        // update.
        showInPhonebookSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                userInfoChanged = true;
                textEdited = true;
                swapIcon(textEdited);
            }
        });
    }

    /**
     * Fills the inputs, sets the keyboard action chain, wires up the two password inputs, and then
     * rebuilds inputTextFieldMap and the listeners of the seven text inputs. It runs on every
     * updateFields, so all of this is set again after each fetch and each successful save.
     */
    private void setEditTextFields(SubscriptionUserModel subscriptionUserModel) {

        userNameEdit.setText(subscriptionUserModel.getUserName());

        userAddressEdit.setText(subscriptionUserModel.getUserAddress());
        userAddressEdit.setSelected(true);
        userAddressEdit.setIme(EditorInfo.IME_ACTION_NEXT);

        userPostCodeEdit.setText(subscriptionUserModel.getUserPostCode());
        userPostCodeEdit.setIme(EditorInfo.IME_ACTION_NEXT);

        userCityEdit.setText(subscriptionUserModel.getUserCity());
        userCityEdit.setIme(EditorInfo.IME_ACTION_NEXT);

        userEmailEdit.setText(subscriptionUserModel.getUserEmail());
        userEmailEdit.setIme(EditorInfo.IME_ACTION_DONE);

        setDisplayInfoEdittext(subscriptionUserModel);

        passwordInput.setTextAppearanceStyleAndHint(getActivity().getString(R.string.new_password), InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                R.style.GreyText);
        passwordInputConfirm.setTextAppearanceStyleAndHint(getActivity().getString(R.string.repeat_password), InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                R.style.GreyText);

        passwordInput.setIme(EditorInfo.IME_ACTION_NEXT);
        passwordInputConfirm.setIme(EditorInfo.IME_ACTION_DONE);

        // Selection marks which password input is current; the key and editor handlers below check
        // it before acting.
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInputConfirm.setSelected(false);
                passwordInput.setSelected(true);
            }
        });

        passwordInputConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInputConfirm.setSelected(true);
                passwordInput.setSelected(false);
            }
        });

        // A hardware Enter on the first password input moves the selection to the confirm input.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) && passwordInput.isSelected()) {
                    // Perform action on key press
                    passwordInput.setSelected(false);
                    passwordInputConfirm.setSelected(true);

                    return true;
                }
                return false;
            }
        });

        // The keyboard's next action moves on to the confirm input, and it submits only if the
        // confirm input already has text.
        passwordInput.onEditorAction((v, actionId, event) -> {
            if (passwordInput.isSelected() && (actionId == EditorInfo.IME_ACTION_NEXT)) {
                // Perform action on key press
                passwordInputConfirm.setSelected(true);
                passwordInput.setSelected(false);

                if (passwordInputConfirm.getText().length() > 0) {
                    validateInputFieldsAndNavigate();
                }

                return true;
            }
            return false;
        });

        // The done action on the confirm input clears both selections and submits.
        passwordInputConfirm.onEditorAction((v, actionId, event) -> {
            if (passwordInputConfirm.isSelected() && (actionId == EditorInfo.IME_ACTION_DONE)) {
                // Perform action on key press
                passwordInputConfirm.setSelected(false);
                passwordInput.setSelected(false);
                validateInputFieldsAndNavigate();

                return true;
            }
            return false;
        });

        // A hardware Enter on the confirm input submits in the same way.
        passwordInputConfirm.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) && passwordInputConfirm.isSelected()) {
                    // Perform action on key press
                    passwordInput.setSelected(false);
                    passwordInputConfirm.setSelected(false);
                    validateInputFieldsAndNavigate();
                    return true;
                }
                return false;
            }
        });

        // add edit text fields to be validated on edit
        ArrayList<InputTextField> textFieldList = new ArrayList<>();
        ArrayList<InputTextField> passwordFieldList = new ArrayList<>();

        // A fresh map on each fill keeps its entries in step with the text just set.
        inputTextFieldMap = new HashMap<>();

        textFieldList.add(userAddressEdit);
        userAddressEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.addressHint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                R.style.BlackTextInput);

        textFieldList.add(userPostCodeEdit);
        userPostCodeEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.postalcode_hint), InputType.TYPE_CLASS_NUMBER,
                R.style.BlackTextInput);
        // Postcodes are numeric and limited to four characters; postcodeEdit gets the same limit
        // below.
        userPostCodeEdit.setMaxLength(4);

        textFieldList.add(userCityEdit);
        userCityEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.city_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                R.style.BlackTextInput);
        textFieldList.add(userEmailEdit);
        userEmailEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.email_hint),
                InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, R.style.BlackTextInput);

        textFieldList.add(addressEdit);
        addressEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.addressHint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                R.style.BlackTextInput);

        textFieldList.add(postcodeEdit);
        postcodeEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.postalcode_hint), InputType.TYPE_CLASS_NUMBER,
                R.style.BlackTextInput);
        postcodeEdit.setMaxLength(4);

        textFieldList.add(cityEdit);
        cityEdit.setTextAppearanceStyleAndHint(getActivity().getString(R.string.city_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                R.style.BlackTextInput);
        // The edit state starts clean after each fill, and the icon shows edit.
        textEdited = false;
        swapIcon(textEdited);
        allFieldsHasValue = true;

        for (InputTextField field : textFieldList) {
            // Records whether each input starts empty, so checkInputFields is correct before any
            // typing.
            inputTextFieldMap.put(field, field.getText().isEmpty());

            // Every change marks the details as edited and refreshes this input's entry in the
            // map, so clearing an input blocks the next save.
            field.setOnTextChangedListener(editable -> {
                textEdited = true;
                userInfoChanged = true;
                inputTextFieldMap.put(field, field.getText().isEmpty());
                swapIcon(textEdited);
            });

            // Only the done and next actions are handled here. The listener returns false in every
            // case, so the action is never reported as consumed.
            field.onEditorAction(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT))
                        return false;

                    if (field.getText().equals("")) {
                        Shaker.shakeView(field, 100);
                        ShowSnackbarSignal.showMessage(getActivity().getString(R.string.fill_out_field, field.getHint()));
                        field.setSelected(true);
                    }
                    // The email input is compared by reference and also checked against
                    // validateEmail; a failure shakes it and keeps it selected.
                    if (field == userEmailEdit) {
                        if (validateEmail(field.getText())) {
                            field.setSelected(false);
                        } else {
                            Shaker.shakeView(userEmailEdit, 100);
                            ShowSnackbarSignal.showMessage(getActivity().getString(R.string.invalid_email_address));
                            field.setSelected(true);
                        }
                    }
                    return false;
                }
            });

            field.setSelected(false);
        }

        passwordFieldList.add(passwordInput);
        passwordFieldList.add(passwordInputConfirm);

        for (InputTextField field: passwordFieldList) {

            // Any change to either input marks the password as changed and compares the two texts:
            // "abc" and "ab" give false, and "abc" and "abc" give true.
            field.setOnTextChangedListener(editable -> {
                if (passwordInput.getText().equals("") && passwordInputConfirm.getText().equals("")) {
                    textEdited = false;
                } else {
                    textEdited = true;
                }
                passwordFieldsChanged = true;
                textEdited = true;
                swapIcon(textEdited);
                if (passwordInput.getText().equals(passwordInputConfirm.getText())) {
                    newPasswordsEqual = true;

                } else {
                    newPasswordsEqual = false;
                }
            });
        }
    }

    /**
     * Fills the listing inputs; cityEdit ends that chain with the done action.
     */
    private void setDisplayInfoEdittext(SubscriptionUserModel subscriptionUserModel) {
        nameEdit.setText(subscriptionUserModel.getName());

        addressEdit.setText(subscriptionUserModel.getAddress());
        addressEdit.setIme(EditorInfo.IME_ACTION_NEXT);

        postcodeEdit.setText(subscriptionUserModel.getZip());
        postcodeEdit.setIme(EditorInfo.IME_ACTION_NEXT);

        cityEdit.setText(subscriptionUserModel.getCity());
        cityEdit.setIme(EditorInfo.IME_ACTION_DONE);
    }

    public boolean validateEmail(final String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+" +
                        "(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+" +
                        "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Registers the back handler and fetches fresh user data each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        NavigationControlSignal.addBackPressedListener(backPressedListener);
        fetchUserInfo();
    }

    /**
     * Removes the back handler and cancels a pending fetch or update, so their handlers do not run
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        resetSubscriptions();
    }

    /**
     * Nulls the bound views and repeats the onPause cleanup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        resetSubscriptions();
    }

    /**
     * Hardware back uses the same discard dialog as the close button. It consumes the press in both
     * cases, so the screen stays while the dialog is shown.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
        // Unlike the close button, this path does not hide the keyboard, and it leaves through
        // NavigationControlSignal.back instead of the activity's back handling.
        if (textEdited) {
            saveChangesDialog();
            return true;
        } else {
            NavigationControlSignal.back();
            return true;
        }
    };

    /**
     * The null check skips the call once ButterKnife.reset has cleared the bound views.
     */
    private void startProgress(ProgressView progressView) {
        if (progressView != null){
            progressView.start();
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the animation and removes the view from the layout.
     */
    private void stopProgress(ProgressView progressView) {
        if (progressView != null){
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Any view's window token identifies the same window, and the confirm input's token is used
     * here.
     */
    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInputConfirm.getApplicationWindowToken(), 0);
    }
}
