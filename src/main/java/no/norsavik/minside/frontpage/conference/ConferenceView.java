/*
 * Front-page page that lists the user's phone conferences and lets them schedule one. Conferences
 * are fetched when the page is selected and after each successful scheduling; results pass through
 * ConferenceListMapper and replace the adapter. Scheduling is triggered by a ConferenceSignal
 * carrying a start time, which is listened to from construction and from onResume until reset or
 * onPause. Three subscriptions are held in fields, and each is unsubscribed before it is replaced
 * and on pause, so at most one request of each kind is active.
 */
package no.norsavik.minside.frontpage.conference;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.signals.ConferenceSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ConferenceView extends FrontpagePageView {

    private static final String SCREEN_NAME = "Conference";
    /**
     * Inflated layout returned by init, assigned once in each constructor.
     */
    private final View root;

    @InjectView(R.id.conference_list)
    RecyclerView conferencesView;

    @InjectView(R.id.progress_indicator_conferences)
    ProgressView progressBar;

    @InjectView(R.id.add_conference_button)
    ImageView addConferenceButton;

    @InjectView(R.id.empty_fallback_background)
    EmptyFallbackBackground emptyFallbackBackground;

    @InjectView(R.id.empty_loader_conferences)
    EmptyLoader emptyLoader;

    private Subscription scheduleConferencesSubscription;
    private Subscription fetchConferencesSubscription;
    private Subscription addConferenceSignalSubscription;

    /**
     * Rows currently given to the adapter. A successful fetch replaces the whole list. Its size
     * decides whether the empty background and the full-page loader are shown.
     */
    private ArrayList<ConferenceListItem> conferences = new ArrayList<ConferenceListItem>();

    private LinearLayoutManager linearLayoutManager;

    public ConferenceView(Context context) {
        super(context);
        root = init(context);
    }

    public ConferenceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        root = init(context);
    }

    public ConferenceView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        root = init(context);
    }

    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Inflates the layout with the application context and no parent, adds it to this view, then
     * binds the fields. The binding must come before any field is used below.
     */
    private View init(Context context) {
        setFillViewport(true);
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.conference_view, null);
        addView(rootView);
        ButterKnife.inject(this, rootView);

        linearLayoutManager = new LinearLayoutManager(getContext());
        conferencesView.setLayoutManager(linearLayoutManager);
        conferencesView.setAdapter(new ConferenceListAdapter(conferences, getContext()));
        conferencesView.setHasFixedSize(true);
        conferencesView.setBackgroundColor(getResources().getColor(R.color.offwhite));

        addConferenceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.planOrStartConference();
            }
        });

        // Starts in the loading state with the no-conferences message prepared. The loader stays
        // until the first fetch completes or fails.
        setupEmptyFallbackBackground(true);
        emptyLoader.showProgress();

        listenToAddConferenceSignal();

        return rootView;
    }

    /**
     * Besides the base reset, stops listening for scheduling signals.
     */
    @Override
    public void reset() {
        super.reset();
        resetAddConferenceSignalSubscription();
    }

    private void setupEmptyFallbackBackground(boolean success) {
        if (success)
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_event_black_128_px),
                    getContext().getString(R.string.no_planned_conferences_heading),
                    getContext().getString(R.string.no_planned_conferences_description));
        else
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_128_px),
                    getContext().getString(R.string.no_internet_connection_heading),
                    getContext().getString(R.string.no_internet_connection_body));
    }

    private void listenToAddConferenceSignal() {
        resetAddConferenceSignalSubscription();
        // Only scheduling signals pass the filter, and distinctUntilChanged drops a signal equal
        // to the one before it, so a repeated signal does not schedule twice.
        addConferenceSignalSubscription = ConferenceSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ConferenceSignal::isScheduleConference)
                .distinctUntilChanged()
                .subscribe(scheduleSignal -> scheduleConference(scheduleSignal));
    }

    private void resetAddConferenceSignalSubscription() {
        if (addConferenceSignalSubscription != null)
            addConferenceSignalSubscription.unsubscribe();
        addConferenceSignalSubscription = null;
    }

    private void resetScheduleConferenceSignalSubscription() {
        if (scheduleConferencesSubscription != null)
            scheduleConferencesSubscription.unsubscribe();
        scheduleConferencesSubscription = null;
    }

    private void resetFetchConferencesSignalSubscription() {
        if (fetchConferencesSubscription != null)
            fetchConferencesSubscription.unsubscribe();
        fetchConferencesSubscription = null;
    }

    /**
     * Empty signals are ignored. Otherwise ConferenceSignal.empty() is called, any earlier
     * scheduling request is cancelled, and a new request asks the service for a conference at the
     * signal's start time with 60 as the length argument.
     */
    private void scheduleConference(ConferenceSignal scheduleSignal) {
        if (!scheduleSignal.isEmpty()) {
            ConferenceSignal.empty();

            resetScheduleConferenceSignalSubscription();
            startProgress(progressBar);

            // The reply is mapped by ConferenceMapper and delivered on the main thread, because
            // the callbacks update views.
            scheduleConferencesSubscription = IceApiManager.get().getConferenceService().scheduleConference(scheduleSignal.getStartTime(), 60)
                    .map(new ConferenceMapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (conferenceItem) -> conferenceScheduled(conferenceItem),
                            (error) -> scheduleConferencesError(error),
                            () -> scheduleConferencesComplete()
                    );
        }
    }

    private void scheduleConferencesComplete() {
        stopProgress(progressBar);
        resetScheduleConferenceSignalSubscription();
    }

    private void scheduleConferencesError(Throwable throwable) {
        stopProgress(progressBar);
        resetScheduleConferenceSignalSubscription();

        ShowSnackbarSignal.showMessage(getContext().getString(R.string.failed_to_schedule_conference) + throwable.getMessage());
    }

    /**
     * Refreshes the list so the new conference appears, then opens its details. The cast holds
     * because ConferenceMapper builds a ConferenceItem.
     */
    private void conferenceScheduled(ConferenceListItem conferenceItem) {
        fetchConferences();
        NavigationControlSignal.showConferenceDetails((ConferenceItem) conferenceItem);
    }

    private void fetchConferences() {
        resetFetchConferencesSignalSubscription();

        startProgress(progressBar);

        // The full-page loader is shown only when no rows are displayed yet. With rows on screen,
        // only the progress bar spins.
        if (conferences.isEmpty() && !emptyLoader.isLoading())
            emptyLoader.showProgress();

        // Results arrive on the main thread: onNext replaces the list, then onCompleted hides both
        // indicators. On error, the offline message replaces the empty background and is shown
        // only when no rows are displayed.
        fetchConferencesSubscription = IceApiManager.get().getConferenceService().requestConferences()
                .map(new ConferenceListMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (conferenceItem) -> updateConferenceList(conferenceItem),
                        (error) -> fetchConferencesError(error),
                        () -> fetchConferencesComplete()
                );
    }

    private void fetchConferencesComplete() {
        stopProgress(progressBar);
        emptyLoader.hideProgress();
        resetFetchConferencesSignalSubscription();
    }

    private void fetchConferencesError(Throwable throwable) {
        stopProgress(progressBar);
        emptyLoader.hideProgress();
        setupEmptyFallbackBackground(false);

        emptyFallbackBackground.setVisibility(conferences.size() > 0 ? GONE : VISIBLE);
        ShowSnackbarSignal.showMessage(getContext().getString(R.string.could_not_get_conferences));
        resetFetchConferencesSignalSubscription();
    }

    private void updateConferenceList(List<ConferenceListItem> items) {
        // The cast is valid because ConferenceListMapper returns an ArrayList.
        conferences = (ArrayList<ConferenceListItem>) items;

        setupEmptyFallbackBackground(true);

        // An empty result, for which the mapper adds no heading or trailer, shows the
        // no-conferences background.
        emptyFallbackBackground.setVisibility(conferences.size() > 0 ? GONE : VISIBLE);

        conferencesView.setVisibility(VISIBLE);

        // A new adapter over the new list is swapped in. With false, RecyclerView keeps the
        // current views for reuse instead of removing them first.
        conferencesView.swapAdapter(new ConferenceListAdapter(conferences, getContext()), false);
    }

    /**
     * Listens again after a pause, because onPause dropped this subscription.
     */
    @Override
    public void onResume() {
        listenToAddConferenceSignal();
    }

    /**
     * Cancels all three subscriptions, so requests started before the pause deliver no further
     * callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetAddConferenceSignalSubscription();
        resetScheduleConferenceSignalSubscription();
        resetFetchConferencesSignalSubscription();
    }

    /**
     * Each selection of the page starts a fresh fetch, cancelling any fetch still running.
     */
    @Override
    protected void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);

        fetchConferences();
    }

    @Override
    protected void onOtherPageSelected() {

    }

    @Override
    public void onPagerScrolled(float positionOffset) {

    }
}
