/*
 * Shows the user's VIP numbers and lets them add or remove entries, keeping a local list in step
 * with a remote service. Adds arrive as SelectNumberFromContactsSignal events tagged with the id 3
 * this fragment uses for contact picks and typed numbers; removals arrive from the rows' delete
 * buttons. Each handler edits the local list first, redraws it by swapping in a new
 * VipNumberListAdapter, then calls the service, and a failed or unsuccessful add or remove
 * triggers a full refetch that replaces the local list. Every Rx stream is kept in a field so
 * onDestroyView can unsubscribe it, and all are observed on the main thread because their
 * callbacks touch views.
 */
package no.norsavik.minside.frontpage.callsettings.vipnumbers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Absence.VipNumberModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;
import no.norsavik.minside.util.InputTextField;

import org.solovyev.android.views.llm.LinearLayoutManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VipNumbersFragment extends Fragment {
    /**
     * Name passed to TrackerSignal.trackScreen on every resume.
     */
    private static final String SCREEN_NAME = "VIP numbers";
    /**
     * Starts empty; setupVipNumberList builds the first adapter over this instance, and the add
     * and remove handlers mutate it in place.
     */
    private List<VipNumberListAdapter.VipNumber> vipNumbers = new ArrayList<>();

    @InjectView(R.id.close_vip_numbers_button)
    ImageView closeButton;
    @InjectView(R.id.add_vip_number_button)
    ImageView addVIPNumberButton;
    @InjectView(R.id.vip_list)
    RecyclerView vipNumbersListView;
    @InjectView(R.id.no_vip_numbers_placeholder)
    TextView vipNumbersPlaceholder;
    @InjectView(R.id.add_vip_number_view)
    RelativeLayout addPhoneNumberView;
    @InjectView(R.id.transfer_call_number_input_field)
    InputTextField phoneNumberInputView;
    @InjectView(R.id.clear_text_button)
    ImageView clearTextButton;
    @InjectView(R.id.contacts_button)
    RelativeLayout selectFromContactsButton;
    @InjectView(R.id.progress_indicator_set_vip_numbers)
    ProgressView progressBar;
    @InjectView(R.id.empty_loader_vip_numbers)
    EmptyLoader emptyLoader;
    @InjectView(R.id.empty_fallback_background)
    EmptyFallbackBackground emptyFallbackBackground;
    /**
     * Two long-lived signal subscriptions plus one per kind of service call; each reset method
     * unsubscribes and nulls its field, so calling a reset twice does nothing the second time.
     */
    private Subscription addVipNumberSignalSubscription, removeVipNumberSignalSubscription, addVipNumberSubscription, fetchVipNumbersSubscription, removeVipNumberSubscription;
    private ViewGroup root;

    private void listenToVipNumberAddedSignal() {
        // Only selections tagged with id 3, the value this fragment passes to selectFromPhonebook
        // and numberSelected, are taken. distinctUntilChanged drops a signal equal to the one
        // before, so the same selection delivered twice in a row is handled once.
        addVipNumberSignalSubscription = SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SelectNumberFromContactsSignal::isNumberSelected)
                .filter(signal -> signal.whosAsking() == 3)
                .distinctUntilChanged()
                .subscribe(this::numberAddedToVipList);
    }

    private void listenToRemoveVipNumberSignal() {
        // No id filter and no de-duplication, so a remove signal from any source is handled here.
        removeVipNumberSignalSubscription = SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SelectNumberFromContactsSignal::isRemoveNumber)
                .subscribe(this::removeNumberFromVipList);
    }

    private void resetAddVipNumberSignalSubscription() {
        if (addVipNumberSignalSubscription != null) {
            addVipNumberSignalSubscription.unsubscribe();
            addVipNumberSignalSubscription = null;
        }
    }

    private void resetRemoveVipNumberSignalSubscription() {
        if (removeVipNumberSignalSubscription != null) {
            removeVipNumberSignalSubscription.unsubscribe();
            removeVipNumberSignalSubscription = null;
        }
    }

    private void resetAddVipNumberSubscription() {
        if (addVipNumberSubscription != null) {
            addVipNumberSubscription.unsubscribe();
            addVipNumberSubscription = null;
        }
    }

    private void resetGetVipNumbersSubscription() {
        if (fetchVipNumbersSubscription != null) {
            fetchVipNumbersSubscription.unsubscribe();
            fetchVipNumbersSubscription = null;
        }
    }

    private void resetRemoveVipNumberSubscription() {
        if (removeVipNumberSubscription != null) {
            removeVipNumberSubscription.unsubscribe();
            removeVipNumberSubscription = null;
        }
    }

    private void removeNumberFromVipList(SelectNumberFromContactsSignal signal) {
        if (signal.isEmpty()) return;
        SelectNumberFromContactsSignal.empty();

        VipNumberListAdapter.VipNumber vipNumberToRemove = null;

        // Matches on the stored string with equals, so '+12 345' and '12345' count as different;
        // only the first match is removed.
        for (VipNumberListAdapter.VipNumber vipNumber : vipNumbers) {
            if (vipNumber.getNumber().equals(signal.getNumber())) {
                vipNumberToRemove = vipNumber;
                break;
            }
        }

        // The row disappears before the service answers; removeVipNumber's failure paths refetch
        // to bring it back.
        if (vipNumberToRemove != null) {
            vipNumbers.remove(vipNumberToRemove);
            updateVipNumberList();
            removeVipNumber(vipNumberToRemove);
        }
    }

    /**
     * An error or a response whose isSuccess is false refetches the list, so it shows what the
     * server holds.
     */
    private void removeVipNumber(VipNumberListAdapter.VipNumber vipNumberToRemove) {
        startProgress(progressBar);

        // Sent as stored, with any plus sign kept, unlike addVipNumber, which strips the first
        // one.
        String replacedNumber = vipNumberToRemove.getNumber();
        removeVipNumberSubscription = IceApiManager.get().getVipNumbersService()
                .removeVipNumber(replacedNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::vipNumberRemoved,
                        this::removeVipnumberError,
                        this::removeVipNumberComplete
                );
    }

    /**
     * Leaves the subscription field to vipNumberRemoved, which clears it, and to onDestroyView.
     */
    private void removeVipNumberComplete() {
        stopProgress(progressBar);
    }

    /**
     * The refetch starts the progress indicator again, so it keeps running until that fetch ends.
     */
    private void removeVipnumberError(Throwable t) {
        stopProgress(progressBar);
        getVipNumbers();
    }

    private void vipNumberRemoved(GeneralPostRequestResponseModel postRequestResponseModel) {
        stopProgress(progressBar);
        resetRemoveVipNumberSubscription();

        if (!postRequestResponseModel.isSuccess())
            getVipNumbers();
    }

    private void numberAddedToVipList(SelectNumberFromContactsSignal signal) {
        if (signal.isEmpty()) return;
        SelectNumberFromContactsSignal.empty();

        String number = signal.getNumber();
        String name = signal.getName();
        boolean numbersIsAlreadyInList = false;

        // Duplicate check on the exact string; a number already listed is dropped with no service
        // call.
        for (VipNumberListAdapter.VipNumber vipNumber : vipNumbers) {
            if (vipNumber.getNumber().equals(signal.getNumber())) {
                numbersIsAlreadyInList = true;
                break;
            }
        }

        // Appended at the end and shown at once; addVipNumber's failure paths refetch to drop it
        // again if the service rejects it.
        if (!numbersIsAlreadyInList) {
            VipNumberListAdapter.VipNumber vipNumber = new VipNumberListAdapter.VipNumber(name, number);
            vipNumbers.add(vipNumber);
            updateVipNumberList();
            addVipNumber(vipNumber);
        }
    }

    private void addVipNumber(VipNumberListAdapter.VipNumber vipNumber) {
        startProgress(progressBar);

        // Only the first plus is removed: '+12345' is sent as '12345', while the local list keeps
        // '+12345'.
        String addedNumber = vipNumber.getNumber().replaceFirst("\\+", "");
        String addedName = vipNumber.getName();

        addVipNumberSubscription = IceApiManager.get().getVipNumbersService()
                .addVipNumber(addedName, addedNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::vipNumberAdded,
                        this::addVipnumberError,
                        this::addVipNumberComplete
                );
    }

    /**
     * vipNumberAdded has already cleared the field by the time this runs, and the null check in
     * the reset makes the second call do nothing.
     */
    private void addVipNumberComplete() {
        stopProgress(progressBar);
        resetAddVipNumberSubscription();
    }

    private void addVipnumberError(Throwable t) {
        stopProgress(progressBar);
        resetAddVipNumberSubscription();
        getVipNumbers();
    }

    private void vipNumberAdded(GeneralPostRequestResponseModel postRequestResponseModel) {
        stopProgress(progressBar);
        resetAddVipNumberSubscription();

        if (!postRequestResponseModel.isSuccess())
            getVipNumbers();
    }

    /**
     * The first back press while the add panel is open closes it, and the next one navigates back;
     * it returns true in either case.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
        goBackOrHideAddNumberView();
        return true;
    };

    private void goBackOrHideAddNumberView() {
        if (addPhoneNumberView.getVisibility() == View.VISIBLE)
            hideAddNumberView();
        else
            NavigationControlSignal.back();
    }

    /**
     * Placeholder visibility is forced to VISIBLE, then corrected by list size in
     * updateButtonStatus, so it ends up hidden whenever numbers exist.
     */
    private void hideAddNumberView() {
        addPhoneNumberView.setVisibility(View.GONE);
        vipNumbersPlaceholder.setVisibility(View.VISIBLE);
        addVIPNumberButton.setVisibility(View.VISIBLE);
        updateButtonStatus();
        updateVipNumberList();
    }

    private void showAddNumberView() {
        // Clears any earlier entry, so each time the panel opens it starts blank.
        phoneNumberInputView.setText("");
        phoneNumberInputView.showKeyboard();
        addPhoneNumberView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps these views' layout space while the panel is open.
        vipNumbersPlaceholder.setVisibility(View.INVISIBLE);
        addVIPNumberButton.setVisibility(View.INVISIBLE);
    }

    public static VipNumbersFragment newInstance() {
        VipNumbersFragment fragment = new VipNumbersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_vip_numbers, container, false);
        // Must run before every step below, since each of them touches injected views.
        ButterKnife.inject(this, root);
        setupEmptyFallbackBackground(true);
        initialiseButtons();
        setupVipNumberList();
        // Runs after setupVipNumberList because it swaps the RecyclerView's adapter and reads the
        // list size.
        hideAddNumberView();
        listenToVipNumberAddedSignal();
        listenToRemoveVipNumberSignal();
        // Stays disabled until the first fetch completes or fails; getVipNumbersComplete and
        // getVipNumbersError both enable it, so the add panel cannot open before the list is
        // loaded.
        addVIPNumberButton.setEnabled(false);
        emptyLoader.showProgress();
        getVipNumbers();
        return root;
    }

    /**
     * true picks the star artwork and VIP texts for an empty list; false picks the no-connection
     * artwork used after a failed fetch.
     */
    private void setupEmptyFallbackBackground(boolean showVipNumbers) {
        if (showVipNumbers) {
            emptyFallbackBackground.initialise(
                    getResources().getDrawable(R.drawable.ic_star_black_128_px),
                    getResources().getString(R.string.vip_number_fallback_heading),
                    getResources().getString(R.string.vip_number_fallback_description)
            );
        } else {
            emptyFallbackBackground.initialise(
                    getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_128_px),
                    getContext().getString(R.string.no_internet_connection_heading),
                    getContext().getString(R.string.no_internet_connection_body)
            );
        }
    }

    private void initialiseButtons() {
        selectFromContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a contact with id 3, the tag listenToVipNumberAddedSignal filters on,
                // then closes the panel.
                SelectNumberFromContactsSignal.selectFromPhonebook(3);
                goBackOrHideAddNumberView();
            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumberInputView.setText("");
            }
        });

        phoneNumberInputView.setFieldType(getResources().getString(R.string.phone_number), 3);
        phoneNumberInputView.onEditorAction(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {

                String number = v.getText().toString();
                phoneNumberInputView.hideKeyboard();
                // The typed number carries an empty name, so its row shows the number alone at
                // heading size.
                SelectNumberFromContactsSignal.numberSelected("", number, 3);
                goBackOrHideAddNumberView();
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.back();
            }
        });

        addVIPNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback stays hidden while the panel is open; hideAddNumberView's
                // updateVipNumberList shows it again if the list is empty.
                emptyFallbackBackground.setVisibility(View.GONE);
                showAddNumberView();
            }
        });

        updateButtonStatus();
    }

    private void getVipNumbers() {
        startProgress(progressBar);

        // onNext replaces the local list; onCompleted then re-enables the add button and hides the
        // empty loader.
        fetchVipNumbersSubscription = IceApiManager.get()
                .getVipNumbersService()
                .requestVipNumbers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::vipNumbersFetched,
                        this::getVipNumbersError,
                        this::getVipNumbersComplete
                );
    }

    private void getVipNumbersComplete() {
        resetGetVipNumbersSubscription();
        stopProgress(progressBar);
        addVIPNumberButton.setEnabled(true);
        emptyLoader.hideProgress();
    }

    /**
     * On failure the local list is kept and the fallback switches to the no-connection artwork,
     * which updateVipNumberList shows only if the list is empty.
     */
    private void getVipNumbersError(Throwable t) {
        stopProgress(progressBar);
        emptyLoader.hideProgress();
        setupEmptyFallbackBackground(false);
        addVIPNumberButton.setEnabled(true);
        resetGetVipNumbersSubscription();
        updateVipNumberList();
        ShowSnackbarSignal.showMessage("Failed to fetch VIP numbers" + t.getMessage());
    }

    /**
     * The list is replaced with a new ArrayList. The old adapter still holds the old list, so
     * updateVipNumberList must run to show the new one.
     */
    private void vipNumbersFetched(List<VipNumberModel> vipNumberModels) {
        // The placeholder text is set only after a successful fetch, and the fallback goes back to
        // VIP artwork in case an earlier fetch failed.
        vipNumbersPlaceholder.setText(getResources().getString(R.string.no_vip_numbers_set_up));
        setupEmptyFallbackBackground(true);

        vipNumbers = new ArrayList<>();
        for (VipNumberModel vipNumberModel : vipNumberModels) {
            VipNumberListAdapter.VipNumber vipNumber = new VipNumberListAdapter.VipNumber(vipNumberModel.getName(), vipNumberModel.getNumber());
            vipNumbers.add(vipNumber);
        }

        updateVipNumberList();
    }

    /**
     * Accepts a null progressBar, which is its state before injection and after ButterKnife.reset.
     */
    protected void startProgress(ProgressView progressBar) {
        if (progressBar != null)
            progressBar.start();
    }

    protected void stopProgress(ProgressView progressBar) {
        if (progressBar != null)
            progressBar.stop();
    }

    /**
     * A non-empty list shows the RecyclerView and hides the placeholder; an empty one does the
     * reverse, and INVISIBLE keeps the hidden view's space.
     */
    private void updateButtonStatus() {
        if (vipNumbers.size() > 0) {
            vipNumbersListView.setVisibility(View.VISIBLE);
            vipNumbersPlaceholder.setVisibility(View.INVISIBLE);
        } else {
            vipNumbersPlaceholder.setVisibility(View.VISIBLE);
            vipNumbersListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every subscription is cancelled so that no callback touches views after
        // ButterKnife.reset nulls them, which is why reset comes last.
        resetAddVipNumberSignalSubscription();
        resetRemoveVipNumberSignalSubscription();
        resetRemoveVipNumberSubscription();
        resetAddVipNumberSubscription();
        resetGetVipNumbersSubscription();
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume and removed on pause, so the listener is registered only while this
        // screen is in the foreground.
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        super.onPause();
    }


    public VipNumbersFragment() {
        super();
    }

    private void setupVipNumberList() {
        vipNumbersListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built over the current vipNumbers object; later redraws go through updateVipNumberList
        // instead.
        vipNumbersListView.setAdapter(new VipNumberListAdapter(this.vipNumbers));
        updateButtonStatus();
    }

    private void updateVipNumberList() {
        // A fresh adapter is needed because vipNumbersFetched replaces the list object; true
        // recycles every existing row view instead of reusing it with the new adapter.
        vipNumbersListView.swapAdapter(new VipNumberListAdapter(this.vipNumbers), true);
        // The fallback background shows only while the list is empty.
        emptyFallbackBackground.setVisibility(vipNumbers.size() > 0 ? View.GONE : View.VISIBLE);
        updateButtonStatus();
    }

    /**
     * Strips all whitespace and every plus sign, so '+12 345' becomes '12345'.
     */
    private String[] getListOfNumbers() {
        List<String> numbers = new ArrayList<>();
        for (VipNumberListAdapter.VipNumber vipNumber : vipNumbers) {
            numbers.add(vipNumber.getNumber()
                    .replaceAll("\\s+", "")
                    .replaceAll("\\+", ""));
        }

        return numbers.toArray(new String[numbers.size()]);
    }
}
