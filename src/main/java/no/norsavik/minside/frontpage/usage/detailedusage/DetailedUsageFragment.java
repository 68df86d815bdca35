/*
 * Shows the account's detailed usage split into a domestic and an international section of five
 * rows each. onCreateView inflates and binds the layout, fills every row with loading text and a
 * default price, and starts a fetch; onResume fetches again. The subscription held in
 * subscriptions is cancelled before each new request and in onPause and onDestroyView. Each
 * response is mapped by DetailedUsageMapper into a DetailedUsageUIModel and applied on the main
 * thread, while two progress views spin until completion or error, and both back presses and the
 * close button go through NavigationControlSignal.back.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.HashSet;
import java.util.Set;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DetailedUsageFragment extends Fragment {
    public static final String DETAILED_USAGE_FRAGMENT = "DETALED_USAGE_FRAGMENT";

    private static final String SCREEN_NAME = "Detailed usage";


    @InjectView(R.id.detailed_usage_domestic_title) TextView domesticTitle;
    @InjectView(R.id.usage_domestic_speech) DetailedUsageEntry domesticSpeech;
    @InjectView(R.id.usage_domestic_data) DetailedUsageEntry domesticData;
    @InjectView(R.id.usage_domestic_sms) DetailedUsageEntry domesticSms;
    @InjectView(R.id.usage_domestic_mms) DetailedUsageEntry domesticMms;
    @InjectView(R.id.usage_domestic_services) DetailedUsageEntry domesticServices;

    @InjectView(R.id.detailed_usage_international_title) TextView internationalTitle;
    @InjectView(R.id.usage_international_speech) DetailedUsageEntry internationalSpeech;
    @InjectView(R.id.usage_international_data) DetailedUsageEntry internationalData;
    @InjectView(R.id.usage_international_messages_sms) DetailedUsageEntry internationalMessagesSms;
    @InjectView(R.id.usage_international_messages_mms) DetailedUsageEntry internationalMessagesMms;
    @InjectView(R.id.usage_international_services) DetailedUsageEntry internationalServices;

    @InjectView(R.id.close_detailed_usage_button) RelativeLayout closeDetailedViewButton;

    @InjectView(R.id.progress_indicator_domestic_usage) ProgressView domesticProgressBar;
    @InjectView(R.id.progress_indicator_abroad_usage) ProgressView abroadProgressBar;

    private ViewGroup root;

    /**
     * Holds at most one subscription at a time, because fetchDetailedUsage empties it before
     * adding the new request.
     */
    private Set<Subscription> subscriptions = new HashSet<>();

    /**
     * Registered in onResume and removed in onPause, so back presses reach this listener only
     * while the fragment is resumed; it routes them to NavigationControlSignal.back and returns
     * true.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    public static DetailedUsageFragment newInstance() {
        return new DetailedUsageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with false lets the layout take its parameters from the container
        // without being attached here; the fragment manager attaches the returned view.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_detailed_usage, container, false);
        // Binding has to come before the initialise and fetch calls below, which all use the
        // injected fields.
        ButterKnife.inject(this,root);
        initialiseCloseButton();
        initialiseUsageFields();
        // onResume fetches again right after this, and that call cancels this request through
        // removeSubscriptions, so on first display only the second request delivers results.
        fetchDetailedUsage();
        return root;
    }

    /**
     * Sets the placeholder state: section titles chosen by the stored EU plus preference, and
     * every row showing its label, the loading text and the default price until updateUsageInfo
     * replaces them.
     */
    private void initialiseUsageFields(){
        if (PreferenceManager.get(getContext().getApplicationContext()).hasEuPlus()) {
            domesticTitle.setText(getResources().getString(R.string.domestic_and_eu));
            internationalTitle.setText(getResources().getString(R.string.rest_of_the_world));
        } else {
            domesticTitle.setText(getResources().getString(R.string.detailed_usage_domestic_title));
            internationalTitle.setText(getResources().getString(R.string.detailed_usage_international_title));
        }

        domesticSpeech.setData(getResources().getString(R.string.speech),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));
        domesticData.setData(getResources().getString(R.string.data),
                getResources().getString(R.string.loading_info_text),getResources().getString(R.string.default_usage_price));
        domesticSms.setData(getResources().getString(R.string.messages_sms),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));
        domesticMms.setData(getResources().getString(R.string.messages_mms),
                getResources().getString(R.string.loading_info_text),getResources().getString(R.string.default_usage_price));
        domesticServices.setData(getResources().getString(R.string.services),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));
        internationalSpeech.setData(getResources().getString(R.string.speech),
                getResources().getString(R.string.loading_info_text),getResources().getString(R.string.default_usage_price));
        internationalData.setData(getResources().getString(R.string.data),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));
        internationalMessagesSms.setData(getResources().getString(R.string.messages_sms),
                getResources().getString(R.string.loading_info_text),getResources().getString(R.string.default_usage_price));
        internationalMessagesMms.setData(getResources().getString(R.string.messages_mms),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));
        internationalServices.setData(getResources().getString(R.string.services),
                getResources().getString(R.string.loading_info_text), getResources().getString(R.string.default_usage_price));

    }

    private void initialiseCloseButton(){
        // Leaves the screen the same way a back press does.
        closeDetailedViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.back();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cancelled before ButterKnife.reset nulls the fields, so no result
        // arriving afterwards can write to a released view.
        super.onDestroyView();
        removeSubscriptions();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        // Refetching on each resume refreshes the figures every time the screen comes back to the
        // foreground, not only when the view is first created.
        fetchDetailedUsage();
        TrackerSignal.trackScreen("Detailed usage");
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the back listener and the request are both dropped while paused, and
        // the spinners are stopped because the cancelled request will never call its completion or
        // error handler.
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        stopProgress(abroadProgressBar);
        stopProgress(domesticProgressBar);
        removeSubscriptions();
        super.onPause();
    }

    private void fetchDetailedUsage(){
        // Cancelling any earlier request first keeps a single request in flight, so two responses
        // can never race to fill the rows.
        removeSubscriptions();
        // The mapping runs before observeOn, on whichever thread the service emits; only the three
        // callbacks are moved to the main thread, where touching the views is allowed.
        addSubscription(IceApiManager.get()
                .getDetailedUsageService()
                .requestDetailedUsage()
                .map(new DetailedUsageMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUsageInfo,
                        this::usageInfoError,
                        this::usageInfoFetchCompleted)
        );

        // Both spinners run for the whole request, since one response fills both sections.
        startProgress(abroadProgressBar);
        startProgress(domesticProgressBar);
    }

    /**
     * Rx calls either the completion or the error handler, never both, so each of them stops the
     * two spinners itself.
     */
    private void usageInfoFetchCompleted(){
        stopProgress(abroadProgressBar);
        stopProgress(domesticProgressBar);
    }

    private void usageInfoError(Throwable t){
        // Shows the error's own message through a snackbar signal; the rows keep whatever they
        // showed before, such as the loading placeholders.
        ShowSnackbarSignal.showMessage(((ServiceError)t).getErrorMessage(getActivity().getBaseContext()));
        stopProgress(abroadProgressBar);
        stopProgress(domesticProgressBar);
    }

    /**
     * Titles are chosen again from the stored EU plus preference rather than from the model's own
     * flag, so a preference change since onCreateView is picked up.
     */
    private void updateUsageInfo(DetailedUsageUIModel detailedUsageModel){
        if (PreferenceManager.get(getContext().getApplicationContext()).hasEuPlus()){
            domesticTitle.setText(getResources().getString(R.string.domestic_and_eu));
            internationalTitle.setText(getResources().getString(R.string.rest_of_the_world));
        }else{
            domesticTitle.setText(getResources().getString(R.string.detailed_usage_domestic_title));
            internationalTitle.setText(getResources().getString(R.string.detailed_usage_international_title));
        }

        // Each domestic row pairs an amount with its cost from the model; speech, for example,
        // takes the domestic minutes as its amount and the domestic speech cost as its price.
        domesticSpeech.setData(getResources().getString(R.string.speech),detailedUsageModel.getDomesticSpeechMinutes(),detailedUsageModel.getDomesticSpeechCost());
        domesticData.setData(getResources().getString(R.string.data),detailedUsageModel.getDomesticDataAmount(),detailedUsageModel.getDomesticDataCost());
        domesticSms.setData(getResources().getString(R.string.messages_sms),detailedUsageModel.getDomesticSmsAmount(),detailedUsageModel.getDomesticSmsCost());
        domesticMms.setData(getResources().getString(R.string.messages_mms),detailedUsageModel.getDomesticMmsAmount(),detailedUsageModel.getDomesticMmsCost());
        domesticServices.setData(getResources().getString(R.string.services),detailedUsageModel.getDomesticServicesAmount(),detailedUsageModel.getDomesticServicesCost());

        // The international section reads the abroad values of the model, pairing each amount with
        // its own cost in the same order as the domestic rows.
        internationalSpeech.setData(getResources().getString(R.string.speech),detailedUsageModel.getAbroadSpeechMinutes(),detailedUsageModel.getAbroadSpeechCost());
        internationalData.setData(getResources().getString(R.string.data),detailedUsageModel.getAbroadDataAmount(),detailedUsageModel.getAbroadDataCost());
        internationalMessagesSms.setData(getResources().getString(R.string.messages_sms), detailedUsageModel.getAbroadSmsAmount(), detailedUsageModel.getAbroadSmsCost());
        internationalMessagesMms.setData(getResources().getString(R.string.messages_mms),detailedUsageModel.getAbroadMmsAmount(),detailedUsageModel.getAbroadMmsCost());
        internationalServices.setData(getResources().getString(R.string.services),detailedUsageModel.getAbroadServicesAmount(),detailedUsageModel.getAbroadServicesCost());
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void removeSubscriptions(){
        // Does nothing on an empty set; clearing after the loop drops references to cancelled
        // subscriptions so the set does not grow across fetches.
        for (Subscription subscription : subscriptions){
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    private void startProgress(ProgressView progressView){
        // Tolerates a field that has not been bound yet or has been cleared by ButterKnife.reset.
        if (progressView != null)
            progressView.start();
    }

    private void stopProgress(ProgressView progressView){
        if (progressView != null)
            progressView.stop();
    }

    private boolean isProgressing(ProgressView progressView){
        if (progressView != null)
            return progressView.isActivated();
        else
            return false;
    }

}
