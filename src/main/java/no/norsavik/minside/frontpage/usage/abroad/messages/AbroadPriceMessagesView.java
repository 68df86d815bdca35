/*
 * Builds the messaging-roaming price page. Each constructor runs init, which inflates the layout,
 * looks up nine text views and fills them from the chosen country's prices, stored as JSON in
 * shared preferences. Three of these views are headings whose layout text gets the country name
 * formatted in. The other six show SMS and MMS prices for sending from Norway, sending in the
 * country and receiving there, each passed through Util. Selecting the page reports its screen
 * name to analytics.
 */
package no.norsavik.minside.frontpage.usage.abroad.messages;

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
 * Displays the prices on messaging when using roaming
 */
public class AbroadPriceMessagesView extends AbroadPricePageView {

    /**
     * The inflated page content, set once from init's return value in every constructor.
     */
    private final View root;
    private TextView sendFromNorwayToCountry;
    private TextView fromNorwaySendSms;
    private TextView fromNorwaySendMms;
    private TextView sendFromCountry;
    private TextView sendSmsFromCountry;
    private TextView sendMmsFromCountry;
    /**
     * Heading and two prices for receiving messages in the country; the SMS field is looked up
     * under the id receieveSmsInCountry, spelled unlike the field.
     */
    private TextView receieveInCountry;
    private TextView recieveSmsInCountry;
    private TextView receieveMmsInCountry;

    private static final String SCREEN_NAME = "Abroad prices Messages";

    /**
     * All three constructors defer to the parent first and then call init, so the prices are in
     * place as soon as the view exists.
     */
    public AbroadPriceMessagesView(Context context) {
        super(context);
        root = init(context);
    }

    public AbroadPriceMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public AbroadPriceMessagesView(Context context, AttributeSet attrs, int defStyle) {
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
        // Inflated without a parent and then added to this view explicitly, making the page
        // content a child of this layout.
        View view = inflater.inflate(R.layout.abroad_price_messsages_view, null);

        addView(view);

        ButterKnife.inject(this, view);

        // Same preferences file and key as the data and minutes pages, so all three pages show the
        // same chosen country.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_CHOSEN_COUNTRY_ROAMINGDATA", Context.MODE_PRIVATE);
        String currentString = sharedPreferences.getString("CHOSEN_COUNTRY_ROAMINGDATA", "");
        RoamingPricesModel roamingPricesModel = new Gson().fromJson(currentString, RoamingPricesModel.class);

        // Lookups happen before the null check, so the fields are bound even when no prices are
        // stored.
        sendFromNorwayToCountry = ButterKnife.findById(view, R.id.sendFromNorwayToCountry);
        fromNorwaySendSms = ButterKnife.findById(view, R.id.fromNorwaySendSms);
        fromNorwaySendMms = ButterKnife.findById(view, R.id.fromNorwaySendMms);
        sendFromCountry = ButterKnife.findById(view, R.id.sendFromCountry);
        sendSmsFromCountry = ButterKnife.findById(view, R.id.sendSmsFromCountry);
        sendMmsFromCountry = ButterKnife.findById(view, R.id.sendMmsFromCountry);
        receieveInCountry = ButterKnife.findById(view, R.id.receieveInCountry);
        recieveSmsInCountry = ButterKnife.findById(view, R.id.receieveSmsInCountry);
        receieveMmsInCountry = ButterKnife.findById(view, R.id.receieveMmsInCountry);

        // With no parsed model the views keep their layout text, including any unfilled format
        // pattern in the headings.
        if (roamingPricesModel != null) {
            // The heading's layout text is the format pattern; a text such as "Send to %s" with
            // "Spain" becomes "Send to Spain".
            sendFromNorwayToCountry.setText(String.format(sendFromNorwayToCountry.getText().toString(), roamingPricesModel.getCountryName()));
            // Every price goes through Util.formatNumberToTwoDigitNumberString before display, so
            // all six prices share one number format.
            fromNorwaySendSms.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getFromNorwaySendSms()));
            fromNorwaySendMms.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getFromNorwaySendMms()));
            sendFromCountry.setText(String.format(sendFromCountry.getText().toString(), roamingPricesModel.getCountryName()));
            sendSmsFromCountry.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getSmsSend()));
            sendMmsFromCountry.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getMmsSend()));
            receieveInCountry.setText(String.format(receieveInCountry.getText().toString(), roamingPricesModel.getCountryName()));
            recieveSmsInCountry.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getSmsReceive()));
            receieveMmsInCountry.setText(Util.formatNumberToTwoDigitNumberString(roamingPricesModel.getMmsReceive()));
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
