/*
 * Shows the user's planned absences fetched from the absence service, removes one when its row is
 * tapped, and opens the set-absent screen from an add button. Views are bound in onCreateView.
 * onResume registers a back listener, subscribes to the future-absence update signal so any
 * emission reloads the list, and starts the first fetch. onPause undoes the listener and both
 * subscriptions. buildList turns each AbsenceModel into a row by matching its reason and action
 * ids against absence settings cached as JSON in shared preferences, and builds no rows when that
 * cache is empty.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceActionModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceReasonModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UpdateFutureAbsenceSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.DateTimeConverter;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.Util;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class ShowPlannedAbsencesFragment extends Fragment {

    @InjectView(R.id.close_show_planned_absence_fragment) RelativeLayout closeFrag;
    @InjectView(R.id.planned_absences) RecyclerView plannedAbsences;
    @InjectView(R.id.progress_loading_planned_absence) ProgressView loadingAbsences;
    @InjectView(R.id.progress_loading_planned_absence_text) TextView loadingAbsencesText;
    @InjectView(R.id.empty_fallback_background) EmptyFallbackBackground fallbackBackground;
    @InjectView(R.id.add_absence_button) ImageView addAbsenceButton;

    /**
     * Replaced by a new list on every buildList and handed to the new adapter; successful removals
     * also take entries out of it, and its size drives the empty-state background.
     */
    private ArrayList<AbsenceUIModel> list = new ArrayList<>();
    private AbsenceListAdapter absenceListAdapter;
    /**
     * Starts as an empty subscription so it is never null before the first load; updateAbsences
     * and onPause unsubscribe it and set it to null.
     */
    private Subscription getAbsences;
    private AbsenceSettingsModel settings;
    private Subscription listenForFutureAbsenceUpdateSubscription;
    /**
     * Holds every in-flight removal call; clearing it in onDestroyView unsubscribes them all at
     * once.
     */
    private final CompositeSubscription removeAbsences = new CompositeSubscription();

    /**
     * The arguments bundle is set but left empty; nothing in this class reads it.
     */
    public static Fragment newInstance() {
        Fragment frag = new ShowPlannedAbsencesFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public ShowPlannedAbsencesFragment() {
        getAbsences = Subscriptions.empty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_show_planned_absences, container, false);
        // Must run before any injected field is used below, or those fields are still null.
        ButterKnife.inject(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);

        // The empty-state background is set up here, but its visibility is only changed after a
        // load or a removal.
        fallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_event_black_128_px),
                "Ingen planlagte fravær",
                "Planlagt fravær legges til ved å sette starttidspunktet frem i tid.");

        addAbsenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.showSetAbsent(2);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backPressedListener);
        TrackerSignal.trackScreen("SHOW PLANNED ABSENCES");

        final ShowPlannedAbsencesFragment fragment = this;

        // Subscribed only between onResume and onPause, so updates published while the screen is
        // paused cause no reload here.
        listenForFutureAbsenceUpdateSubscription = UpdateFutureAbsenceSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> fragment.updateAbsences());

        // Publishes the update signal and then navigates back; the back-press listener below does
        // the same two steps in the opposite order.
        closeFrag.setOnClickListener((View v) -> {
            UpdateFutureAbsenceSignal.update();
            NavigationControlSignal.back();
        });

        // Results are delivered on the main thread because buildList changes views. On error only
        // the spinner is hidden and a snackbar is shown, so the current rows stay on screen.
        getAbsences = IceApiManager.get().getAddRemoveAbsenceService().getAbsences()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<AbsenceModel> list) -> fragment.buildList(list),
                        (Throwable e) -> {
                            fragment.loadingAbsences.setVisibility(View.GONE);
                            ShowSnackbarSignal.showMessage(fragment.getString(R.string.error_loading_planned_absence));
                        });

    }

    /**
     * Used by the hardware back button while the fragment is resumed; it always returns true to
     * the navigation signal.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {

        NavigationControlSignal.back();
        UpdateFutureAbsenceSignal.update();

        return true;
    };

    /**
     * Cancels any fetch still running before starting a new one, so an older response can't
     * overwrite the newer list.
     */
    private void updateAbsences() {

        if (getAbsences != null) {
            getAbsences.unsubscribe();
            getAbsences = null;
        }

        // Only the spinner is shown again; the loading text that buildList hid stays hidden on
        // reloads.
        loadingAbsences.setVisibility(View.VISIBLE);

        final ShowPlannedAbsencesFragment fragment = this;
        getAbsences = IceApiManager.get().getAddRemoveAbsenceService().getAbsences()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<AbsenceModel> list) -> fragment.buildList(list),
                        (Throwable e) -> {
                            fragment.loadingAbsences.setVisibility(View.GONE);
                            ShowSnackbarSignal.showMessage(fragment.getString(R.string.error_loading_planned_absence));
                        });

    }

    @Override
    public void onPause() {
        // The listener and both subscriptions are released here, in step with their registration
        // in onResume.
        NavigationControlSignal.removeBackPressedListener(backPressedListener);
        if (getAbsences != null) {
            getAbsences.unsubscribe();
            getAbsences = null;
        }
        resetListenForFutureAbsenceSubscription();
        super.onPause();
    }

    private void resetListenForFutureAbsenceSubscription() {
        if (listenForFutureAbsenceUpdateSubscription != null) {
            listenForFutureAbsenceUpdateSubscription.unsubscribe();
            listenForFutureAbsenceUpdateSubscription = null;
        }
    }

    /**
     * The loading views are hidden and the list shown even when the settings cache is empty, in
     * which case no rows or adapter are created.
     */
    private void buildList(List<AbsenceModel> list) {

        loadingAbsences.setVisibility(View.GONE);
        loadingAbsencesText.setVisibility(View.GONE);
        plannedAbsences.setVisibility(View.VISIBLE);
        // The file name and key must match wherever the settings are written.
        SharedPreferences preferences = getActivity().getSharedPreferences("QUICK_SETTINGS", Context.MODE_PRIVATE);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, new DateTimeConverter());
        // A fresh list means the previous adapter's list isn't touched by this load.
        this.list = new ArrayList<>();
        Gson gson = builder.create();
        String json = preferences.getString("SETTINGS", "");
        // Reason and action names are resolved from the cached absence settings
        if (!json.equals("")) {
            AbsenceSettingsModel settings = gson.fromJson(json, AbsenceSettingsModel.class);

            // The reason loop sets only the reason fields, and the action loop also sets start,
            // end and the absence id. A model whose action id matches no cached action gets no id,
            // and removing that row passes that unset id. If two cached entries share an id, the
            // later one wins.
            for (AbsenceModel model : list) {
                AbsenceUIModel.Builder uibuilder = AbsenceUIModel.builder();

                for (AbsenceReasonModel reason : settings.getAbsenceReasons()) {
                    if (model.getReasonId().equals(reason.getId())) {
                        uibuilder.setReasonId(reason.getId());
                        uibuilder.setReasonName(reason.getValue());
                    }
                }

                for (AbsenceActionModel action : settings.getAbsenceActions()) {
                    if (action.getId().equals(model.getActionId())) {
                        uibuilder.setActionId(action.getId());
                        uibuilder.setActionName(action.getValue());
                        uibuilder.setStart(Util.getDateFormatString(model.getStart(), getContext()));
                        uibuilder.setEnd(Util.getDateFormatString(model.getEnd(), getContext()));
                        uibuilder.setId(model.getId());
                    }
                }

                this.list.add(uibuilder.build());
            }
            // For example, zero fetched absences leaves this.list empty, so the empty-state
            // background becomes visible.
            fallbackBackground.setVisibility((this.list.size() > 0) ? View.GONE : View.VISIBLE);

            absenceListAdapter = new AbsenceListAdapter(this.list, getActivity());
            final ShowPlannedAbsencesFragment fragment = this;
            // On a successful removal the row leaves the adapter and this.list, a snackbar names
            // the reason, and the background is updated. Failures go to onError.
            absenceListAdapter.setOnItemClickListener((View view, AbsenceUIModel model) -> fragment.removeAbsences.add(IceApiManager.get().getRemoveAbsenceService()
                    .removeById(model.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        fragment.absenceListAdapter.removeAt(model);
                        ShowSnackbarSignal.showMessage(fragment.getActivity().getString(R.string.removed_from_planned_absence, model.getReasonName()));
                        fragment.list.remove(model);
                        fragment.fallbackBackground.setVisibility((fragment.list.size() > 0) ? View.GONE : View.VISIBLE);
                    }, (Throwable e) -> fragment.onError(e))));
            // The first load sets the layout manager and adapter. Later loads swap adapters, and
            // passing false lets RecyclerView reuse the current views instead of recycling them
            // all first.
            if (plannedAbsences.getAdapter() != null) {
                plannedAbsences.swapAdapter(absenceListAdapter, false);
            } else {
                plannedAbsences.setLayoutManager(new LinearLayoutManager(getActivity()));
                plannedAbsences.setAdapter(absenceListAdapter);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Stops pending removals so their callbacks can't touch this fragment's views after they
        // are destroyed.
        removeAbsences.clear();
        super.onDestroyView();
    }

    /**
     * The throwable is not inspected, so every removal failure shows the same message.
     */
    private void onError(Throwable e) {
        ShowSnackbarSignal.showMessage(getActivity().getString(R.string.could_not_remove_planned_absence));
    }
}
