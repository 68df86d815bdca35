/*
 * Shows the SIM's PUK code and offers a shortcut to the system security settings. The PUK comes
 * from the fragment arguments when present. Otherwise setOrFetchPuk shows a progress view,
 * requests the subscription through IceApiManager, observes the result on the main thread and
 * writes it into the pukcode view. The single Subscription field holds the pending request.
 * unsubscribe cancels it before each new request, on pause and destroy, and on completion and
 * error. While resumed, a back-pressed listener is registered with NavigationControlSignal.
 */
package no.norsavik.minside.frontpage.subscription.settings;

import android.content.Intent;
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

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PinPukFragment extends Fragment {
    private static final String SCREEN_NAME = "PIN/PUK";

    /**
     * Argument key for a PUK the caller already knows. newInstance puts no value under it, so
     * fragments created there always fetch.
     */
    public static final String ARGUMENTS_KEY_PUK = "ARGUMENTS_KEY_PUK";

    @InjectView(R.id.change_pin_puk_button)
    TextView pinPukSettingsBtn;

    @InjectView(R.id.pukCode)
    TextView pukcode;

    @InjectView(R.id.close_pin_puk_button)
    RelativeLayout backbtn;

    @InjectView(R.id.progess_indicator_get_puk)
    ProgressView progressBar;

    private Subscription subscription;
    private String puk;

    public static Fragment newInstance() {
        PinPukFragment fragment = new PinPukFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pinpuk, container, false);
        ButterKnife.inject(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);

        // A missing key yields the empty string, which setOrFetchPuk treats like null and answers
        // by fetching.
        puk = getArguments().getString(ARGUMENTS_KEY_PUK, "");
        setOrFetchPuk();

        pinPukSettingsBtn.setOnClickListener((view)-> {
        Intent intent = new Intent();
        intent.setAction("android.settings.SECURITY_SETTINGS");
        this.startActivityForResult(intent, 1);
        TrackerSignal.trackButtonClick("pin puk settings");
        });
        backbtn.setOnClickListener((view)-> getActivity().onBackPressed());
       return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        unsubscribe();
    }

    /**
     * onCreateView and onResume both call this. On first display, unsubscribe therefore cancels
     * the request started in onCreateView and the fetch starts again. The fetched PUK is written
     * only to the view, not to puk, so every resume without an argument fetches again.
     */
    private void setOrFetchPuk() {
        if (puk != null && !puk.equals("")) {
            setPuk(puk);
        } else {
            startProgress(progressBar);
            unsubscribe();
            subscription = IceApiManager.get().getSubscriptionService()
                    .requestSubscription()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((subscriptionModel) -> onResults(subscriptionModel), (error) -> onError(error), this::onSubscriptionComplete);
        }
    }

    private void onSubscriptionComplete() {
        unsubscribe();
    }

    /**
     * This same instance is added in onResume and removed in onPause and onDestroyView.
     */
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    @Override
    public void onPause() {
        super.onPause();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setOrFetchPuk();
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Stops the spinner, then casts the error to ServiceError to get a localized message for the
     * snackbar.
     */
    private void onError(Throwable error) {
        stopProgress(progressBar);
        ServiceError serviceError = (ServiceError)error;
        ShowSnackbarSignal.showMessage(serviceError.getErrorMessage(getActivity().getApplicationContext()));
        unsubscribe();
    }

    private void onResults(SubscriptionModel subscriptionModel) {
        stopProgress(progressBar);
        setPuk(subscriptionModel.getPuk());
    }

    /**
     * Also restyles the code with R.style.PhoneNumber each time a value is set.
     */
    private void setPuk(String newPuk){
        pukcode.setText(newPuk);
        pukcode.setTextAppearance(getActivity().getBaseContext(), R.style.PhoneNumber);
    }

    /**
     * The null check lets this be called even when the progress view is not bound.
     */
    private void startProgress(ProgressView progressView){
        if(progressView!=null) {
            progressView.start();
            progressView.setVisibility(View.VISIBLE);
        }

    }

    private void stopProgress(ProgressView progressView){
        if(progressView!=null) {
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }
}
