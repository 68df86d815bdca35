/*
 * Shows the price screen for the chosen country. It reads the roaming prices that
 * CountryListFragment stored as JSON in shared preferences and puts the country name into the
 * title. It then fills the content container with the tabbed price pages from
 * AbroadDetailViewController. The close button goes through the activity's back press.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;

import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.minside.R;
import no.norsavik.minside.base.ContentViewController;
import no.norsavik.minside.signals.NavigationControlSignal;

public class DetailPriceAbroadFragment extends Fragment {
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };

    @InjectView(R.id.fragment_base_content_container) FrameLayout contentContainer;
    @InjectView(R.id.close_abroad_prices_button) RelativeLayout navigateBack;
    @InjectView(R.id.clostestLocationsTitle) TextView title;

    /**
     * The controller whose view currently fills contentContainer.
     */
    private ContentViewController contentViewController;

    public static Fragment newInstance() {
        return new DetailPriceAbroadFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_abroad_base, container, false);
        // Binds the three annotated fields; they must be bound before the button and title are
        // used below.
        ButterKnife.inject(this, root);

        navigateBack.setOnClickListener(view -> getActivity().onBackPressed());

        //Popolare con nomestato
        SharedPreferences prefs = getActivity().getSharedPreferences(CountryListFragment.PREFS_CHOSEN_COUNTRY_ROAMINGDATA, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Needs CountryListFragment to have stored prices under this key before this screen is
        // created.
        RoamingPricesModel model = gson.fromJson(prefs.getString(CountryListFragment.CHOSEN_COUNTRY_ROAMINGDATA, ""), RoamingPricesModel.class);
        // The pricesForCountry string is a format that takes the country name as its argument.
        title.setText(String.format(getActivity().getString(R.string.pricesForCountry), model.getCountryName()));
        // Builds the tabbed price view and puts it in the container.
        replaceContent(new AbroadDetailViewController(), inflater);

        return root;
    }

    private void replaceContent(ContentViewController viewController, LayoutInflater inflater) {
        contentViewController = viewController;
        // Removes what was there before, so the container holds only the new controller's view.
        contentContainer.removeAllViews();
        // createView inflates without attaching, so the view is added here.
        contentContainer.addView(contentViewController.createView(inflater, contentContainer));
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }
}
