/*
 * A screen for transferring the current call to a phone number that the user types, picks from the
 * colleagues list or picks from the phonebook. onCreateView wires the views bound by ButterKnife.
 * Each text change decides again whether the transfer button is enabled, and a tap on the button
 * calls the transfer service once and reports the result in a Snackbar. A call-state listener
 * closes the screen once no incoming call remains. onDestroyView tears down that listener, the
 * pending close and both Rx subscriptions, so no callback reaches views that have been dropped.
 */
package no.norsavik.minside.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.colleagues.ColleagueUIModel;
import no.norsavik.minside.frontpage.colleagues.ColleaguesView;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.InputTextField;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class TransferCallFragment extends Fragment {

    /**
     * Live only between a phonebook request and its first matching answer, and null otherwise,
     * which resetTransferNumberSelectedSubscription relies on.
     */
    private Subscription transferNumberSelectedSubscription;
    /**
     * Set when a transfer starts and cleared only on failure, so after a success the button stays
     * disabled whatever is typed.
     */
    private boolean isTransferring = false;

    @InjectView(R.id.colleagues_list)
    ColleaguesView colleaguesView;
    @InjectView(R.id.close_forward_contact_list)
    RelativeLayout closeFragment;
    @InjectView(R.id.contacts_button)
    ImageView selectFromPhonebookButton;
    @InjectView(R.id.transfer_call_number_input_field)
    InputTextField phoneNumberInputField;
    @InjectView(R.id.transfer_call_button_card)
    CardView transferCallButtonCard;
    @InjectView(R.id.transfer_call_button)
    TextView transferCallButton;

    /**
     * Starts as an empty subscription so onDestroyView can unsubscribe it even if no transfer was
     * ever started.
     */
    private Subscription transferNumberApiSubscription = Subscriptions.empty();
    private PhoneStateListener phoneStateListener;
    /**
     * The handler and runnable are kept in fields so the same posted instance can be removed on a
     * later state change and in onDestroyView.
     */
    private final Handler closeHandler = new Handler();
    private final Runnable closeRunnable = NavigationControlSignal::back;

    public static Fragment newInstance() {
        return new TransferCallFragment();
    }


    @Override
    public void onDestroyView() {
        // Unregistering the telephony listener first means it cannot post a new close after the
        // callback is removed on the next line.
        stopListeningToPhoneState();
        closeHandler.removeCallbacks(closeRunnable);
        resetTransferNumberSelectedSubscription();
        transferNumberApiSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Both conditions must hold: the formatter accepts the text as an implicit E.164 number, and
     * no transfer is in flight.
     */
    private boolean shouldTransferButtonBeEnabled(String number) {
        return IcePhoneNumberFormatter.isValidImplicitE164Number(number) && !isTransferring;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_transfer_call, container, false);
        // Must run before any use of the @InjectView fields below, which are null until then.
        ButterKnife.inject(TransferCallFragment.this, rootView);

        phoneNumberInputField.setFieldType(getResources().getString(R.string.phone_number), InputType.TYPE_CLASS_PHONE);
        phoneNumberInputField.setMaxLength(12);
        // Disabled at first because the field starts empty; from here on only the text listener
        // and the transfer callbacks change it.
        transferCallButton.setEnabled(false);
        phoneNumberInputField.setOnTextChangedListener(editable -> {
            // A null Editable is treated as the empty string, so the validity check is never given
            // null.
            String phoneNumber = editable != null ? editable.toString() : "";
            transferCallButton.setEnabled(shouldTransferButtonBeEnabled(phoneNumber));
        });

        colleaguesView.setFromNotification(true, colleagueUIModel -> {
            // Setting the text fires the text-changed listener, so the button state follows the
            // chosen colleague's number.
            phoneNumberInputField.setText(colleagueUIModel.getPhoneNumber().toString());
        });

        closeFragment.setOnClickListener(v -> NavigationControlSignal.back());

        selectFromPhonebookButton.setOnClickListener(v -> {
            // The same request value is passed here and matched against whosAsking below, so only
            // answers to this request reach the fragment.
            SelectNumberFromContactsSignal.selectFromPhonebook(6);
            // Drops any earlier subscription, so repeated taps leave at most one listener.
            resetTransferNumberSelectedSubscription();
            // Answers are moved to the main thread before they touch the input field, and
            // distinctUntilChanged drops an answer equal to the one before it.
            transferNumberSelectedSubscription = SelectNumberFromContactsSignal
                    .observe()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(SelectNumberFromContactsSignal::isNumberSelected)
                    .filter(vo -> vo.whosAsking() == 6)
                    .distinctUntilChanged()
                    .subscribe(this::transferCallNumberSelectedFromContacts);
        });

        // Registered on each view creation and removed in onDestroyView through
        // stopListeningToPhoneState.
        listenForCallEnded();

        transferCallButton.setOnClickListener(view -> {
            phoneNumberInputField.hideKeyboard();
            TrackerSignal.trackAction("CallTransfer", "initiated");
            // Set before the enable check below, so the button is disabled even though the number
            // is still valid.
            isTransferring = true;
            final String number = phoneNumberInputField.getText() != null ? phoneNumberInputField.getText() : "";
            transferCallButton.setEnabled(shouldTransferButtonBeEnabled(number));
            // The callbacks run on the main thread because they show Snackbars and change the
            // button state.
            transferNumberApiSubscription = IceApiManager.get().getTransferCallService().transferToNumber(phoneNumberInputField.getText())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        TrackerSignal.trackAction("CallTransfer", "success", "manual_hangup_required", response.getManualHangup() ? 1 : 0);
                        // The response tells whether the user must hang up by hand, and that picks
                        // which Snackbar text is shown.
                        if (response.getManualHangup())
                            Snackbar.make(rootView, R.string.call_transferred_manual_hangup, Snackbar.LENGTH_LONG).show();
                        else
                            Snackbar.make(rootView, R.string.call_transferred_auto_hangup, Snackbar.LENGTH_LONG).show();
                    }, error -> {
                        // The tracked message comes from ServiceError, which needs a Context to
                        // build it.
                        TrackerSignal.trackAction("CallTransfer", "failure", ((ServiceError) error).getErrorMessage(getContext()));
                        Snackbar.make(rootView, getString(R.string.call_transfer_failed), Snackbar.LENGTH_LONG).show();
                        // Only failure clears the flag, letting the user retry with the number
                        // captured when the button was tapped.
                        isTransferring = false;
                        transferCallButton.setEnabled(shouldTransferButtonBeEnabled(number));
                    }, () -> {
                    });
        });

        // A tap anywhere on the background dismisses the soft keyboard.
        rootView.setOnClickListener(v -> phoneNumberInputField.hideKeyboard());
        return rootView;
    }

    private void transferCallNumberSelectedFromContacts(SelectNumberFromContactsSignal vo) {
        SelectNumberFromContactsSignal.empty();
        // Ending the subscription here means each phonebook tap fills the field at most once.
        resetTransferNumberSelectedSubscription();
        // Digits only, so a contact's spaced number (e.g. "+47 455 66 778") is not cut by the
        // field's 12-character limit.
        phoneNumberInputField.setText(IcePhoneNumberFormatter.formatPhoneNumberForApiCall(vo.getNumber()));
    }

    /**
     * Unsubscribes and nulls the field, so further calls do nothing until a new subscription is
     * stored.
     */
    private void resetTransferNumberSelectedSubscription() {
        if (transferNumberSelectedSubscription != null) {
            transferNumberSelectedSubscription.unsubscribe();
            transferNumberSelectedSubscription = null;
        }
    }

    public interface TransferCallNumberSelectedListener {

        void onColleagueSelected(ColleagueUIModel colleagueUIModel);
    }

    /**
     * True only when the call state is ringing or off-hook and IncomingPhoneCallsReciever reports
     * the current call as incoming; an idle state or a missing TelephonyManager gives false.
     */
    public static boolean isInCall(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return IncomingPhoneCallsReciever.isCurrentCallIncoming(context);
        }
        return false;
    }

    private void listenForCallEnded() {
        // getContext() must be non-null here, which holds while onCreateView runs.
        final TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The anonymous listener holds a reference to this fragment until
        // stopListeningToPhoneState unregisters it.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                if (!isInCall(getContext())) {
                    // Any state change that leaves no incoming call in progress closes the screen
                    // after 2000 ms. A later change restarts the delay, so only one back
                    // navigation is pending.
                    closeHandler.removeCallbacks(closeRunnable);
                    closeHandler.postDelayed(closeRunnable, 2000);
                }
            }
        };
        // Android reports the current state right after registration, so if no incoming call is
        // active the screen closes 2000 ms after it opens.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopListeningToPhoneState() {
        // The null check and reset make repeat calls do nothing; LISTEN_NONE unregisters the
        // listener.
        if (phoneStateListener != null) {
            ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }
}
