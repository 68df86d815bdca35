/*
 * Builds the call-roaming price page. Each constructor runs init, which inflates the layout and
 * looks up twelve text views. It then fills them from the chosen country's prices, stored as JSON
 * in shared preferences under the same key the data and messages pages use. Nine of these views
 * are prices for start-up fees and per-minute rates, each passed through Util. The other three are
 * headings whose layout text gets the country name formatted in. Selecting the page reports its
 * screen name to analytics.
 */
package no.norsavik.minside.frontpage.usage.abroad.minutes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.usage.abroad.AbroadPricePageView;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

/**
 * AbroadPriceMinutesView is a view containing all the Minutes prices
 */
public class AbroadPriceMinutesView extends AbroadPricePageView{

    /**
     * The inflated page content, set once from init's return value in every constructor.
     */
    private final View root;

    /**
     * Name sent to the analytics tracker whenever this page is selected.
     */
    private static final String SCREEN_NAME = "Abroad prices Minutes";
    /**
     * Nine price fields cover the start-up fee and per-minute rate for calling from Norway,
     * calling Norway, calling locally and receiving calls; fromNorwayToMobilePerMinute has no
     * start-up counterpart.
     */
    private TextView fromNorwayToLocalStartup;
    private TextView fromNorwayToLocalPerMinute;
    private TextView fromNorwayToMobilePerMinute;
    private TextView callToNorwayStartup;
    private TextView callToNorwayPerMinute;
    private TextView callLocalStartup;
    private TextView callLocalPerMinute;
    private TextView receiveStartup;
    private TextView receivePerMinute;
    /**
     * Three headings whose layout text takes the country name.
     */
    private TextView callToNorway;
    private TextView callLocal;
    private TextView receiveCall;

    /**
     * All three constructors defer to the parent first and then call init, so the prices are in
     * place as soon as the view exists.
     */
    public AbroadPriceMinutesView(Context context) {
        super(context);
        root = init(context);
    }

    public AbroadPriceMinutesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public AbroadPriceMinutesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        root = init(context);
    }

    @Override
    public void onResume() {
    }

    /**
     * Creates view from the Layout and sets it in the View
     *
     *
     * @param context Context is the context
     * @return The created View
     */
    private View init(Context context) {
        // Unlike the other two pages, init here makes no bare ButterKnife.inject(this) call and
        // only injects against the inflated view.
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.abroad_price_minutes_view, null);

        // Inflated without a parent and then added explicitly, making the page content a child of
        // this layout.
        addView(view);

        ButterKnife.inject(this, view);

        // Prices are read once here, so later changes to the stored country are not reflected
        // until a new view is built.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_CHOSEN_COUNTRY_ROAMINGDATA", Context.MODE_PRIVATE);
        String currentString = sharedPreferences.getString("CHOSEN_COUNTRY_ROAMINGDATA", "");
        RoamingPricesModel roamingPricesModel = new Gson().fromJson(currentString, RoamingPricesModel.class);

        // Several ids differ from the field names in case or wording, such as CallLocalMinute for
        // callLocalPerMinute and receiveAbroad for receiveCall, so renaming a layout id must be
        // matched in these lookups.
        fromNorwayToLocalStartup = ButterKnife.findById(view, R.id.FromNorwayToLocalStartup);
        fromNorwayToLocalPerMinute = ButterKnife.findById(view, R.id.FromNorwayToLocalPerMinute);
        fromNorwayToMobilePerMinute = ButterKnife.findById(view, R.id.FromNorwayToMobilePerMinute);
        callToNorwayStartup = ButterKnife.findById(view, R.id.CallToNorwayStartup);
        callToNorwayPerMinute = ButterKnife.findById(view, R.id.CallToNorwayPerMinute);
        callLocalStartup = ButterKnife.findById(view, R.id.CallLocalStartUp);
        callLocalPerMinute = ButterKnife.findById(view, R.id.CallLocalMinute);
        receiveStartup = ButterKnife.findById(view, R.id.ReceiveStartUp);
        receivePerMinute = ButterKnife.findById(view, R.id.ReceivePerMinute);
        callToNorway = ButterKnife.findById(view, R.id.callToNorway);
        callLocal = ButterKnife.findById(view, R.id.callLocal);
        receiveCall = ButterKnife.findById(view, R.id.receiveAbroad);

        // With no parsed model every view keeps its layout text, including any unfilled pattern in
        // the headings.
        if (roamingPricesModel != null) {
            // Getter and field pair on the same line, for example getCallToLocalStartup feeds
            // callLocalStartup; each of the nine prices shares the number format from Util.
            fromNorwayToLocalStartup.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getFromNorwayToLocalStartup()));
            fromNorwayToLocalPerMinute.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getFromNorwayToLocalPerMinute()));
            fromNorwayToMobilePerMinute.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getFromNorwayToMobilePerMinute()));
            callToNorwayStartup.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getCallToNorwayStartup()));
            callToNorwayPerMinute.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getCallToNorwayPerMinute()));
            callLocalStartup.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getCallToLocalStartup()));
            callLocalPerMinute.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getCallToLocalPerMinute()));
            receiveStartup.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getReceiveCallsStartup()));
            receivePerMinute.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getReceiveCallsPerMinute()));
            // The heading's layout text acts as the format pattern; a text such as "Call Norway
            // from %s" with "Spain" becomes "Call Norway from Spain".
            callToNorway.setText(String.format(callToNorway.getText().toString(), roamingPricesModel.getCountryName()));
            callLocal.setText(String.format(callLocal.getText().toString(), roamingPricesModel.getCountryName()));
            receiveCall.setText(String.format(receiveCall.getText().toString(), roamingPricesModel.getCountryName()));
        }
        return view;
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
