/*
 * Fetches the countries on offer and lists them with a letter header before each group. When a
 * country is tapped, it fetches that country's roaming prices, stores them as JSON in shared
 * preferences, and signals navigation to the price screen. Every request goes into one
 * CompositeSubscription, which is cleared when the view is destroyed. The back-press listener is
 * registered only between onResume and onPause.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModel;
import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModelHeader;
import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.EmptyLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CountryListFragment extends Fragment {

    /**
     * Preferences file and key under which the chosen country's prices are stored;
     * DetailPriceAbroadFragment reads them through these same constants.
     */
    public static final String PREFS_CHOSEN_COUNTRY_ROAMINGDATA = "PREFS_CHOSEN_COUNTRY_ROAMINGDATA";
    public static final String CHOSEN_COUNTRY_ROAMINGDATA = "CHOSEN_COUNTRY_ROAMINGDATA";
    private static final String SCREEN_NAME = "Country list";

    /**
     * Sends navigation back and returns true; it is registered only while the fragment is resumed.
     */
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    private RelativeLayout backBtn;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private EmptyLoader emptyLoader;
    /** The pending server calls, dropped when the view goes so no answer reaches a left screen. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static Fragment newInstance() {
        return new CountryListFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_countrylist, container, false);

        backBtn = ButterKnife.findById(root, R.id.close_country_list_button);
        // The close button goes through the activity's back press instead of navigating on its
        // own.
        backBtn.setOnClickListener(view -> getActivity().onBackPressed());

        recyclerView = ButterKnife.findById(root, R.id.countrylist);
        // Hidden until onResults fills it and makes it visible.
        recyclerView.setVisibility(View.GONE);
        super.onCreateView(inflater, container, savedInstanceState);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Results and errors are delivered on the main thread, because both handlers touch views.
        subscriptions.add(IceApiManager.get().getAvailableCountriesService().getAvailableCountries()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onResults, this::onError));

        // Assigned here, before any row can exist to tap, so the click handler finds it set.
        progressView = ButterKnife.findById(root, R.id.progress_indicator_get_countries);
        emptyLoader = ButterKnife.findById(root, R.id.empty_loader_country_list);
        // The spinner runs until onResults or onError hides it.
        emptyLoader.showProgress();

        return root;
    }

    private void onError(Throwable throwable) {
        // Every failure is cast to ServiceError, so any other throwable type makes this handler
        // throw.
        ServiceError error = (ServiceError) throwable;
        emptyLoader.hideProgress();
        ShowSnackbarSignal.showMessage(error.getErrorMessage(getActivity().getApplicationContext()));
    }

    private void onResults(List<AvailableCountriesModel> countries) {
        emptyLoader.hideProgress();

        // Insert a header item before each new initial letter
        String previous = "";
        // Worked example: Austria, Belgium, Brazil gives header A, Austria, header B, Belgium,
        // Brazil. previous starts empty, so the first country always gets a header. The check
        // ignores case, and a name that repeats a letter only after another letter gets a second
        // header for that letter.
        String current;
        final ArrayList<AvailableCountriesModel> items = new ArrayList<AvailableCountriesModel>();
        for (AvailableCountriesModel country : countries) {
            current = String.valueOf(country.getName().charAt(0));

            if (!previous.equalsIgnoreCase(current)) {
                // The header keeps the letter exactly as it appears in this country's name.
                previous = String.valueOf(country.getName().charAt(0));
                items.add(new AvailableCountriesModelHeader(previous));
                items.add(country);
            } else {
                items.add(country);
            }
        }

        // The adapter and the click listener below share the same items list, so a touched
        // position maps to the shown row, header or country.
        CountryListRecyclerAdapter adapter = new CountryListRecyclerAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        // A new touch listener is added each time results arrive.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // A letter header carries an empty id and is no country to fetch.
                if (!TextUtils.isEmpty(items.get(position).getId())) {
                    startProgress(progressView);
                    // Each tap adds another request to the same composite, so all of them are
                    // dropped with the view.
                    subscriptions.add(IceApiManager.get().getRoamingPrices()
                        .getRoamingPrices(items.get(position).getId(), "0")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRoamingPriceResult, throwable -> {
                            stopProgress(progressView);
                            // Same ServiceError cast as onError; the progress indicator is stopped
                            // first so it does not keep spinning.
                            ShowSnackbarSignal.showMessage(((ServiceError) throwable).getErrorMessage(getActivity().getBaseContext()));
                        }));
                }
            }

            private void onRoamingPriceResult(RoamingPricesModel roamingPricesModel) {
                stopProgress(progressView);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFS_CHOSEN_COUNTRY_ROAMINGDATA, Context.MODE_PRIVATE).edit();
                // The whole price model is stored as one JSON string under
                // CHOSEN_COUNTRY_ROAMINGDATA.
                String roamingDataString = new Gson().toJson(roamingPricesModel);
                editor.putString(CHOSEN_COUNTRY_ROAMINGDATA, roamingDataString);
                // commit writes synchronously, so the stored prices are in place before navigation
                // starts the screen that reads them.
                editor.commit();

                NavigationControlSignal.roamingPrice();
            }
        }));
    }

    @Override public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so back presses reach this fragment only while
        // it is in front.
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        super.onPause();
    }

    @Override public void onDestroyView() {
        // clear, unlike unsubscribe, leaves the composite open, so a view created again can add
        // new requests to it.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Set in onCreateView and used by the click handler.
     */
    ProgressView progressView;

    /**
     * Starts and shows the indicator, and does nothing when it is null.
     */
    final void startProgress(ProgressView progressView) {
        if (progressView != null) {
            progressView.start();
            progressView.setVisibility(View.VISIBLE);
        }
    }
    final void stopProgress(ProgressView progressView) {
        // Stops and hides the indicator, and does nothing when it is null.
        if (progressView != null) {
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    private boolean isProgressing(ProgressView progressView) {
        // Needs a non-null view.
        return progressView.isActivated();
    }
}
