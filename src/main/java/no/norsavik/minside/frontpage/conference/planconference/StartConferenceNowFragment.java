/*
 * Builds a list of phone numbers and starts a conference call with them. Participants arrive
 * through SelectNumberFromContactsSignal: a contacts pick or a typed number is published as a
 * selection with asker 4, and the filtered subscriber appends it unless it is a duplicate. A
 * remove signal drops the matching entry. Every change rebuilds the list adapter through
 * updateParticipantList, which also updates the empty background and the start button. The start
 * button sends the numbers, with whitespace and '+' stripped, to the conference service; success
 * navigates back and an error shows a snackbar. Subscriptions live from onCreateView to
 * onDestroyView, and the back listener is registered only between onResume and onPause.
 */
package no.norsavik.minside.frontpage.conference.planconference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Conference.StartConferenceResponseModel;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.InputTextField;

import org.solovyev.android.views.llm.LinearLayoutManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StartConferenceNowFragment extends Fragment {
    /**
     * Reported to TrackerSignal on every onResume.
     */
    private static final String SCREEN_NAME = "Start Conference";

    /**
     * The one list every ParticipantListAdapter is built from. onDestroyView replaces it with a
     * fresh list, so a recreated view starts with no participants.
     */
    private List<ParticipantListAdapter.Participant> participants = new ArrayList<>();
    /**
     * Each subscription is kept so it can be unsubscribed; the reset methods null it afterwards,
     * so calling them twice does nothing.
     */
    private Subscription startConferenceSubscription;
    private Subscription AddParticipantToListSubscription;
    private Subscription removeParticipantFromListSubscription;
    /**
     * Created once in the constructor, so onResume, onPause and onDestroyView all pass the same
     * instance to add and remove.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener;
    private ViewGroup root;

    @InjectView(R.id.close_start_conference_button)        ImageView closeButton;
    @InjectView(R.id.add_participants_button)              ImageView addParticipantsButton;
    @InjectView(R.id.start_conference_button)              TextView startConferenceButton;
    @InjectView(R.id.participant_list)                     RecyclerView participantListView;
    @InjectView(R.id.no_participants_placeholder)          TextView participantsPlaceholder;
    @InjectView(R.id.add_phone_number_view)                RelativeLayout addPhoneNumberView;
    @InjectView(R.id.transfer_call_number_input_field)     InputTextField phoneNumberInputView;
    @InjectView(R.id.clear_search_text_button)             ImageView clearTextButton;
    @InjectView(R.id.contacts_button)                      ImageView selectFromContactsButton;
    @InjectView(R.id.progress_indicator_start_conference)  ProgressView progressBar;
    @InjectView(R.id.empty_fallback_background)            EmptyFallbackBackground emptyFallbackBackground;

    public StartConferenceNowFragment () {
        backPressedListener = () -> goBackOrHideParticipantsView();
    }

    private void listenToParticipantAddedSignal(){
        // Only non-empty selections tagged with asker 4 get through, the value that both the
        // contacts button and the keyboard handler send. Delivery is on the main thread because
        // the handler changes views.
        AddParticipantToListSubscription = SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SelectNumberFromContactsSignal::isNumberSelected)
                .filter(signal -> !signal.isEmpty())
                .filter(signal -> signal.whosAsking() == 4)
                .subscribe(signal -> numberAddedToParticipantsList(signal));
    }

    private void listenToRemoveParticipantSignal(){
        // Unlike the add stream, this one does not filter on the asker, so any non-empty remove
        // signal is handled.
        removeParticipantFromListSubscription = SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SelectNumberFromContactsSignal::isRemoveNumber)
                .filter(signal -> !signal.isEmpty())
                .subscribe(signal -> removeNumberFromParticipantList(signal));
    }

    private void resetParticipantAddedSubscription(){
        if(AddParticipantToListSubscription != null){
            AddParticipantToListSubscription.unsubscribe();
            AddParticipantToListSubscription = null;
        }
    }

    private void resetParticipantRemovedSubscription(){
        if(removeParticipantFromListSubscription != null){
            removeParticipantFromListSubscription.unsubscribe();
            removeParticipantFromListSubscription = null;
        }
    }

    private void resetStartConferenceSubscription(){
        if(startConferenceSubscription != null){
            startConferenceSubscription.unsubscribe();
            startConferenceSubscription = null;
        }
    }

    private void removeNumberFromParticipantList(SelectNumberFromContactsSignal signal) {
        SelectNumberFromContactsSignal.empty();
        ParticipantListAdapter.Participant participantToRemove = null;
        // Matching uses exact string equality on the stored number, with no stripping, and only
        // the first match is removed. With no match the list is unchanged, but
        // updateParticipantList still rebuilds the view.
        for(ParticipantListAdapter.Participant p : participants){
            if(p.getNumber().equals(signal.getNumber())){
                participantToRemove = p;
                break;
            }
        }
        if(participantToRemove != null) {
            participants.remove(participantToRemove);
        }
        updateParticipantList();
    }

    private void numberAddedToParticipantsList(SelectNumberFromContactsSignal signal) {
        SelectNumberFromContactsSignal.empty();
        String phoneNumber = signal.getNumber();
        String name = signal.getName();
        boolean alreadyInList = false;
        // Duplicates are detected on the number as it is sent, with whitespace and '+' stripped.
        // For example, "+12 34" and "1234" count as the same number.
        for(ParticipantListAdapter.Participant p : participants){
            if(p.getNumber().replaceAll("\\s+", "").replaceAll("\\+", "").equals(phoneNumber.replaceAll("\\s+", "").replaceAll("\\+", ""))){
                alreadyInList = true;
                break;
            }
        }
        // Numbers typed on the keyboard arrive with an empty name. The stored number keeps the
        // form it was entered in; stripping is done only for the duplicate check and in
        // getListOfNumbers.
        if(!alreadyInList){
            participants.add(new ParticipantListAdapter.Participant(name, phoneNumber));
            updateParticipantList();
        }
    }

    /**
     * Closes the add-number panel when it is open; otherwise asks navigation to go back. Either
     * way the back press is consumed. The contacts and keyboard handlers call this while the panel
     * is open, so for them it only closes the panel.
     */
    private boolean goBackOrHideParticipantsView() {
        if(addPhoneNumberView.getVisibility() == View.VISIBLE){
            hideAddParticipantsView();
            return true;
        } else {
            NavigationControlSignal.back();
            return true;
        }
    }

    /**
     * The placeholder is set visible first, and then updateButtonStatus hides it again when there
     * are participants, so this order decides the final state. The empty background shows only
     * when the list is empty.
     */
    private void hideAddParticipantsView(){
        addPhoneNumberView.setVisibility(View.GONE);
        startConferenceButton.setVisibility(View.VISIBLE);
        participantsPlaceholder.setVisibility(View.VISIBLE);
        participantListView.setVisibility(View.VISIBLE);
        addParticipantsButton.setVisibility(View.VISIBLE);
        updateButtonStatus();
        emptyFallbackBackground.setVisibility(participants.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears earlier input and hides the start button, placeholder and add button, but leaves the
     * participant list visible. The add button's handler hides the empty background before calling
     * this.
     */
    private void showAddParticipantsView(){
        phoneNumberInputView.setText("");
        addPhoneNumberView.setVisibility(View.VISIBLE);
        startConferenceButton.setVisibility(View.INVISIBLE);
        participantsPlaceholder.setVisibility(View.INVISIBLE);
        addParticipantsButton.setVisibility(View.INVISIBLE);
        phoneNumberInputView.setSelected(true);
        phoneNumberInputView.showKeyboard();
    }

    public static StartConferenceNowFragment newInstance() {
        return new StartConferenceNowFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching it to container. root is kept because
        // showSnackBar anchors to it.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_start_conference_now, container, false);
        // Must run before any step below, since they all use the injected view fields.
        ButterKnife.inject(this, root);
        initialiseButtons();
        setupParticipantList();
        // Starts the screen with the add-number panel closed and the main controls showing.
        hideAddParticipantsView();
        listenToParticipantAddedSignal();
        listenToRemoveParticipantSignal();
        emptyFallbackBackground.initialise(getContext().getResources().getDrawable(R.drawable.ic_person_add_black_128_px),
                getResources().getString(R.string.start_conference_fallback_heading),
                getResources().getString(R.string.start_conference_fallback_description));
        // Runs after the fallback background is initialised, so its visibility and the start
        // button match the current list, empty on a new view.
        updateParticipantList();
        return root;
    }

    private void initialiseButtons() {
        selectFromContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Asks for a contacts pick tagged with asker 4, which
                // listenToParticipantAddedSignal accepts. Because the panel is open,
                // goBackOrHideParticipantsView then only closes it.
                SelectNumberFromContactsSignal.selectFromPhonebook(4);
                goBackOrHideParticipantsView();
            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                phoneNumberInputView.setText("");
            }
        });

        phoneNumberInputView.setFieldType(getResources().getString(R.string.phone_number), InputType.TYPE_CLASS_PHONE);
        phoneNumberInputView.onEditorAction(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String phoneNumber = v.getText().toString();
                phoneNumberInputView.hideKeyboard();
                // Publishes the typed text as a selection with an empty name and asker 4. The
                // number then takes the same signal path and duplicate check as a contacts pick,
                // rather than being added here directly.
                SelectNumberFromContactsSignal.numberSelected("", phoneNumber, 4);
                goBackOrHideParticipantsView();
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Sends a full back-key press, down then up, through the activity, so closing
                // follows the activity's normal back handling instead of calling navigation
                // directly.
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        addParticipantsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                emptyFallbackBackground.setVisibility(View.GONE);
                showAddParticipantsView();
            }
        });
        startConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String[] numbers = getListOfNumbers();
                startConference(numbers);
            }
        });
        updateButtonStatus();
    }

    private void startConference(String[] numbers){
        // Cancels any earlier request first, so only one start request is active at a time. The
        // progress indicator starts before subscribing.
        resetStartConferenceSubscription();
        startProgress(progressBar);
        startConferenceSubscription = IceApiManager.get().getConferenceService().startConference(numbers)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> conferenceStarted(response), error -> startConferencesError(error), () -> startConferencesComplete());
        // Shown as soon as the request is sent, not when the response arrives.
        showSnackBar(getResources().getString(R.string.starting_conference));
    }

    private void startConferencesComplete(){
        resetStartConferenceSubscription();
        stopProgress(progressBar);
    }

    private void startConferencesError(Throwable error){
        resetStartConferenceSubscription();
        stopProgress(progressBar);
        showSnackBar(getResources().getString(R.string.failed_to_start_conference));
    }

    private void conferenceStarted(StartConferenceResponseModel response) {
        NavigationControlSignal.back();
    }

    /**
     * The null check lets these helpers run even if the view field is already null.
     */
    protected void startProgress(ProgressView progressView) {
        if (progressView != null) {
            progressView.start();
        }
    }

    protected void stopProgress(ProgressView progressView) {
        if (progressView != null) {
            progressView.stop();
        }
    }

    private void updateButtonStatus() {
        // The button is enabled only when there is at least one participant. For an empty list it
        // is disabled and grey, with the placeholder visible; after one add it turns yellow and
        // the placeholder is hidden.
        startConferenceButton.setEnabled(participants.size() > 0);
        if(startConferenceButton.isEnabled()){
            participantsPlaceholder.setVisibility(View.INVISIBLE);
            startConferenceButton.setTextAppearance(getContext(), R.style.yellow_button);
        } else {
            participantsPlaceholder.setVisibility(View.VISIBLE);
            startConferenceButton.setTextAppearance(getContext(), R.style.grey_button);
        }
    }

    @Override public void onDestroyView() {
        // Streams are unsubscribed before ButterKnife.reset nulls the views, so no late callback
        // reaches a nulled field.
        resetParticipantAddedSubscription();
        resetParticipantRemovedSubscription();
        resetStartConferenceSubscription();
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        participants = new ArrayList<>();
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override public void onResume() {
        super.onResume();
        // The listener is registered only while the fragment is resumed, so back presses reach it
        // only while this screen is in front.
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }


    @Override public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        super.onPause();
    }

    private void setupParticipantList() {
        participantListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        participantListView.setAdapter(new ParticipantListAdapter(participants));
        updateButtonStatus();
    }

    private void updateParticipantList() {
        // With true as the second argument, RecyclerView.swapAdapter removes and recycles the
        // existing item views. A new adapter is built on every change, so the list redraws fully
        // from the current participants.
        participantListView.swapAdapter(new ParticipantListAdapter(participants), true);
        emptyFallbackBackground.setVisibility(participants.size() > 0 ? View.GONE : View.VISIBLE);
        updateButtonStatus();
    }

    // Numbers are sent without whitespace and without '+'
    private String[] getListOfNumbers(){
        // For example, a stored "+47 123 45" is sent as "4712345".
        List<String> numbers = new ArrayList<String>();
        for(ParticipantListAdapter.Participant p : participants){
            numbers.add(p.getNumber().replaceAll("\\s+", "").replaceAll("\\+", ""));
        }
        return numbers.toArray(new String[numbers.size()]);
    }

    /**
     * Anchored to root, which is valid only between onCreateView and onDestroyView.
     */
    private void showSnackBar(String message){
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();

    }
}
