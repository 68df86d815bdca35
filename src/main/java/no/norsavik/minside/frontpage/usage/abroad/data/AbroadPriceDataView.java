/*
 * Builds the data-roaming price page of a pager of abroad prices. Each constructor runs init,
 * which inflates the layout and reads the chosen country's prices, stored as JSON in shared
 * preferences. It then fills in the per-megabyte price, the country heading and one row per mobile
 * provider. Each provider row's connection label comes from checkConnectionType, which picks the
 * fastest generation marked as available. Selecting the page reports its screen name to analytics,
 * while resume and scroll events change nothing.
 */
package no.norsavik.minside.frontpage.usage.abroad.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import no.norsavik.iceservice.mobileapi.Model.Roaming.ProviderModel;
import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.usage.abroad.AbroadPricePageView;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

/**
 * Displays the prices on data usage when using roaming
 */
public class AbroadPriceDataView extends AbroadPricePageView {

    /**
     * The inflated page content, set once from init's return value in every constructor.
     */
    private final View root;
    private TextView dataPerMB;
    private TextView dataInCountry;
    private LinearLayout providerContainer;
    private TextView nameOfProvider;
    private TextView typeOfConnection;

    /**
     * Name sent to the analytics tracker whenever this page is selected.
     */
    private static final String SCREEN_NAME = "Abroad prices Data";

    /**
     * All three constructors pass their arguments to the parent and then call init, so the page is
     * filled as soon as it is created.
     */
    public AbroadPriceDataView(Context context) {
        super(context);
        root = init(context);
    }

    public AbroadPriceDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public AbroadPriceDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        root = init(context);
    }

    @Override
    public void onResume() {
    }

    /**
     * Creates view from the Layout and sets it in the View
     *
     * @param context Context is the context
     * @return The created View
     */
    private View init(Context context) {
        ButterKnife.inject(this);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());

        // Inflated without a parent and then added to this view explicitly, so the page content
        // becomes a child of this layout.
        View view = inflater.inflate(R.layout.abroad_price_data_view, null);
        addView(view);
        ButterKnife.inject(this, view);

        dataPerMB = ButterKnife.findById(view, R.id.dataPerMB);
        dataInCountry = ButterKnife.findById(view, R.id.dataInCountry);
        providerContainer = ButterKnife.findById(view, R.id.providerContainer);

        // Prices are not fetched here; they are read once from the JSON saved for the chosen
        // country, so later changes to that entry are not shown until a new view is built.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_CHOSEN_COUNTRY_ROAMINGDATA", Context.MODE_PRIVATE);
        String currentString = sharedPreferences.getString("CHOSEN_COUNTRY_ROAMINGDATA", "");
        RoamingPricesModel roamingPricesModel = new Gson().fromJson(currentString, RoamingPricesModel.class);

        // When nothing could be parsed the model is null and every field keeps the text from the
        // layout.
        if (roamingPricesModel != null) {
            dataPerMB.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getDataPerMbyte()));

            // The layout's text serves as a format pattern, so a text such as "Data in %s" with
            // the country name "Spain" becomes "Data in Spain".
            dataInCountry.setText(String.format(dataInCountry.getText().toString(), roamingPricesModel.getCountryName()));

            // Each provider gets its own inflated row; nameOfProvider and typeOfConnection are
            // reassigned on every pass, so afterwards they point at the last row.
            for (ProviderModel providerModel : roamingPricesModel.getProviders()) {
                RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.roaming_provider_item, null);
                nameOfProvider = ButterKnife.findById(relativeLayout, R.id.nameOfProvider);
                typeOfConnection = ButterKnife.findById(relativeLayout, R.id.typeOfConnection);

                nameOfProvider.setText(providerModel.getProviderName());
                typeOfConnection.setText(checkConnectionType(providerModel));
                providerContainer.addView(relativeLayout);
            }
        }

        return view;
    }

    /**
     * This method returns a connection information string base on the information transmitted in the ProviderModel.
     * 4G is checked first, then 3G, then 2G.
     *
     * @param providerModel ProviderModel given to the method.
     * @return String will contain the information about the type of connection
     */
    private String checkConnectionType(ProviderModel providerModel) {
        // Matching ignores case, so "Ja" and "JA" count too; a provider with 4G "nei" and 3G "JA"
        // gets "3G".
        if (providerModel.getData4G().equalsIgnoreCase("ja")) {
            return "4G";
        } else if (providerModel.getData3G().equalsIgnoreCase("ja")) {
            return "3G";
        } else if (providerModel.getData2G().equalsIgnoreCase("ja")) {
            return "2G";
        } else {
            // None of the three flags equals "ja" in any letter case, so the no-data text from the
            // string resources is shown.
            return getContext().getString(R.string.noCellularData);
        }
    }

    @Override
    public void onPageSelected() {
        // Reported each time the pager selects this page, not when the page is created.
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onPagerScrolled(float position) {

    }
}
