/*
 * A full-screen help page that loads the FAQ and the alerts together each time it resumes, and
 * renders them in a HelpWebView. Both requests use the subscription type derived from the stored
 * login state. If either request fails, that source falls back to the copy kept in
 * PreferenceManager, so the pair still arrives. Fresh results are stored back for later fallbacks.
 * A loader covers the page while loading, and the single subscription is cancelled on pause, on
 * completion, on error, and before every new load. Back presses and the close button both navigate
 * back.
 */
package no.norsavik.minside.frontpage.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.CoveringLoader;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class HelpFragment extends Fragment {

    private static final String SCREEN_NAME = "FAQ";
    @InjectView(R.id.help_web_view)
    HelpWebView helpWebView;
    @InjectView(R.id.close_help_button)
    RelativeLayout backBtn;
    @InjectView(R.id.help_loader)
    CoveringLoader loader;
    /**
     * Starts as a non-null placeholder, so clearHelpSubscription can check and unsubscribe it
     * before the first load without a null test.
     */
    private Subscription helpSubscription = Subscriptions.empty();

    public static Fragment newInstance() {
        return new HelpFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.inject(this, root);

        // The return value is ignored; root is what this fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        backBtn.setOnClickListener(v-> {
            getActivity().onBackPressed();

        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also removed here, in addition to onPause, so the listener is removed once the view is
        // gone.
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        // Reloads on every resume, cancelling any load still running first.
        updateHelpFaqModel();
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        clearHelpSubscription();
        super.onPause();
    }

    private void updateHelpFaqModel() {
        clearHelpSubscription();
        // Not logged in gives UNKNOWN; when logged in, a company subscription gives BUSINESS and
        // any other gives PRIVATE.
        Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.SUBSCRIPTION_TYPE_UNKNOWN;
        if (PreferenceManager.get(getContext()).isLoggedIn()) {
            subscriptionType = PreferenceManager.get(getContext()).isCompanySubscription() ? Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS : Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE;
        }
        // Shown before subscribing; helpFetchCompleted or helpFetchError hides it.
        loader.showProgress();
        // zip waits for one item from each source and pairs them. Because each source replaces its
        // own error with the stored copy, a failed request still yields a pair, and helpFetchError
        // runs only for failures past those fallbacks. Results are moved to the main thread
        // because every handler touches views.
        helpSubscription = Observable.zip(
                IceApiManager.get()
                        .getHelpService()
                        .getHelpFaq(subscriptionType)
                        .onErrorReturn(e -> getStoredHelpFaqModel()),
                IceApiManager.get()
                        .getAlertService()
                        .getAlerts(subscriptionType)
                        .onErrorReturn(e -> getStoredAlerts()),
                Pair::new
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> HelpFragment.this.helpAndAlertModelUpdated(pair),
                        e -> HelpFragment.this.helpFetchError(e),
                        () -> HelpFragment.this.helpFetchCompleted()
                );

    }

    private HelpFaqModel getStoredHelpFaqModel() {
        return PreferenceManager.get(getContext()).getHelpFaqModel();
    }

    private List<AlertModel> getStoredAlerts() {
        return PreferenceManager.get(getContext()).getAlerts();
    }


    private void clearHelpSubscription() {
        if (!helpSubscription.isUnsubscribed()) {
            helpSubscription.unsubscribe();
        }
    }

    private void helpFetchCompleted() {
        loader.hideProgress(true);
        // Unsubscribes after the stream has finished, leaving helpSubscription in the unsubscribed
        // state for the next check.
        clearHelpSubscription();

    }

    private void helpFetchError(Throwable e) {
        loader.hideProgress(false);
        clearHelpSubscription();
        HelpFaqModel helpFaqModel = PreferenceManager.get(getContext()).getHelpFaqModel();
        List<AlertModel> alertList = PreferenceManager.get(getContext()).getAlerts();
        // Stored content is shown only if a non-empty FAQ was saved earlier; otherwise the web
        // view keeps whatever it had.
        if (!helpFaqModel.isEmpty()) {
            helpWebView.setContent(helpFaqModel, alertList);
        }
    }

    private void helpAndAlertModelUpdated(Pair<HelpFaqModel, List<AlertModel>> pair) {
        HelpFaqModel helpFaqModel = pair.first;
        List<AlertModel> alertList = pair.second;
        // An empty FAQ is never written, so the stored copy keeps the last non-empty FAQ. Alerts
        // are stored every time, even when the list is empty. A value that came from a fallback is
        // written back unchanged.
        if (!helpFaqModel.isEmpty()) {
            PreferenceManager.get(getContext()).setHelpFaqModel(helpFaqModel);
        }
        PreferenceManager.get(getContext()).setAlerts(alertList);
        helpWebView.setContent(helpFaqModel, alertList);
    }

    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };
}
