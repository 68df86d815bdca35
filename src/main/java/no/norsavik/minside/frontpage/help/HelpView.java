/*
 * A frontpage pager page that shows the FAQ and alerts in a HelpWebView with a spinning progress
 * indicator. Selecting the page tracks the screen and starts a zipped load of the FAQ and the
 * alerts for the stored subscription type. Each source falls back to its PreferenceManager copy on
 * failure. Results are saved and rendered on the main thread. The load's subscription is handed to
 * addSubscription and cleared with removeSubscriptions before each new load and when the load
 * ends.
 */
package no.norsavik.minside.frontpage.help;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.List;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HelpView extends FrontpagePageView {
    private static final String SCREEN_NAME = "FAQ";

    private final View root;

    @InjectView(R.id.help_web_view)
    HelpWebView helpWebView;
    @InjectView(R.id.progress_indicator_help)
    ProgressView progressBar;

    public HelpView(Context context) {
        super(context);
        root = init(context);
    }

    public HelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public HelpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        root = init(context);
    }

    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    private View init(Context context) {
        // Inflated with a null parent, attached by addView, then bound, so the injected fields
        // exist once init returns.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.help_view, null);
        addView(view);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void onOtherPageSelected() {

    }

    @Override
    protected void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
        // Loading happens on page selection, not in onResume, so the content refreshes each time
        // the user swipes to this page.
        updateHelpFaqModel();
    }

    @Override
    public void onPagerScrolled(float positionOffset) {

    }

    @Override
    public void onResume() {
        //nothing
    }

    private void updateHelpFaqModel() {
        // Clears earlier subscriptions first, so that only the newest load can deliver results.
        removeSubscriptions();
        Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.SUBSCRIPTION_TYPE_UNKNOWN;
        if (PreferenceManager.get(getContext()).isLoggedIn()) {
            // Logged out gives UNKNOWN; when logged in, a company subscription gives BUSINESS and
            // any other gives PRIVATE.
            subscriptionType = PreferenceManager.get(getContext()).isCompanySubscription() ? Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS : Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE;
        }
        progressBar.start();
        // Each source swaps its error for the stored copy, so zip normally emits one pair and
        // completes. helpFetchError runs only for failures beyond those fallbacks.
        addSubscription(
                Observable.zip(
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
                                pair -> HelpView.this.helpAndAlertModelUpdated(pair),
                                e -> HelpView.this.helpFetchError(e),
                                () -> HelpView.this.helpFetchCompleted()
                        )

        );

    }

    private HelpFaqModel getStoredHelpFaqModel() {
        return PreferenceManager.get(getContext()).getHelpFaqModel();
    }

    private List<AlertModel> getStoredAlerts() {
        return PreferenceManager.get(getContext()).getAlerts();
    }

    private void helpFetchCompleted() {
        progressBar.stop();
        removeSubscriptions();
    }

    private void helpFetchError(Throwable e) {
        progressBar.stop();
        removeSubscriptions();
        // Renders the stored FAQ and alerts without checking whether the FAQ is empty.
        HelpFaqModel helpFaqModel = getStoredHelpFaqModel();
        List<AlertModel> alertList = getStoredAlerts();
        helpWebView.setContent(helpFaqModel, alertList);
    }

    private void helpAndAlertModelUpdated(Pair<HelpFaqModel, List<AlertModel>> pair) {
        HelpFaqModel helpFaqModel = pair.first;
        List<AlertModel> alertList = pair.second;
        // Only a non-empty FAQ is persisted, so the fallback copy keeps the last usable FAQ, while
        // alerts are overwritten even with an empty list.
        if (!helpFaqModel.isEmpty()) {
            PreferenceManager.get(getContext()).setHelpFaqModel(helpFaqModel);
        }
        PreferenceManager.get(getContext()).setAlerts(alertList);
        helpWebView.setContent(helpFaqModel, alertList);
    }
}
