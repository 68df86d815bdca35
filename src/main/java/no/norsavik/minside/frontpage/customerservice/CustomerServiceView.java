/*
 * A frontpage page listing customer-service contact options: questions and answers, website,
 * Facebook, phone calls abroad and at home, and an SMS icon. It inflates its layout and adds it to
 * itself in init. It then attaches one click listener per option, each of which opens a URI built
 * from a string resource through Util.sendGlobalIntent and records a button-click event. The
 * screen is tracked both when the page is selected and when the back stack pops to root.
 */
package no.norsavik.minside.frontpage.customerservice;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

public class CustomerServiceView extends FrontpagePageView {
    
    private static final String SCREEN_NAME = "Customer Service";
    private final View root;

    private RelativeLayout QA;
    private RelativeLayout website;
    private RelativeLayout facebook;
    private TextView callAbroad;
    private RelativeLayout callDomestic;
    private ImageView sendSms;

    public CustomerServiceView(Context context) {
        super(context);
        root = init(context);
    }

    public CustomerServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public CustomerServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        root = init(context);
    }

    @Override 
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    private View init(Context context) {
        ButterKnife.inject(this);
        // Inflated with a null parent and then attached by addView, so layout parameters from a
        // parent are not applied during inflation.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.customer_service_view, null);

        // Listeners are wired on the detached view, because setOnClickListeners searches it
        // directly rather than this container.
        setOnClickListeners(view, context);

        addView(view);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Each handler builds its URI when clicked, from the context passed in, and logs a fixed label
     * so that analytics can tell the buttons apart.
     */
    private void setOnClickListeners(View view, final Context context) {
        QA = (RelativeLayout) ButterKnife.findById(view, R.id.QA);
        QA.setOnClickListener(v -> {
            Util.sendGlobalIntent(Uri.parse(context.getString(R.string.QALink)), context);
            TrackerSignal.trackButtonClick("Questions and Answers");
        });

        website = (RelativeLayout) view.findViewById(R.id.website);
        website.setOnClickListener(v -> {
            Util.sendGlobalIntent(Uri.parse(context.getString(R.string.websiteurl)), context);
            TrackerSignal.trackButtonClick("visit website");
        });

        facebook = (RelativeLayout) view.findViewById(R.id.facebook);
        facebook.setOnClickListener(v -> {
            Util.sendGlobalIntent(Uri.parse(context.getString(R.string.facebookurl)), context);
            TrackerSignal.trackButtonClick("facebook");
        });

        callAbroad = (TextView) view.findViewById(R.id.abroadPhoneNo);
        callAbroad.setOnClickListener(v -> {
            // Prefixing "tel:" turns the phone-number string resource into a dial URI; the
            // domestic number is handled the same way below.
            Util.sendGlobalIntent(Uri.parse("tel:" + context.getString(R.string.phoneNoAbroad)), context);
            TrackerSignal.trackButtonClick("call abroad");
        });

        callDomestic = (RelativeLayout) view.findViewById(R.id.phone_number_click_area);
        callDomestic.setOnClickListener(v -> {
            Util.sendGlobalIntent(Uri.parse("tel:" + context.getString(R.string.phoneNoDomestic)), context);
            TrackerSignal.trackButtonClick("call domestic");
        });

        sendSms = (ImageView) view.findViewById(R.id.sms);
        // The icon is hidden at start, and its handler acts only while it is visible, so the SMS
        // action stays inactive unless something makes the icon visible.
        sendSms.setVisibility(View.GONE);
        sendSms.setOnClickListener(v -> {
            if (sendSms.getVisibility() == VISIBLE) {
                Log.d("SMS", "SMS");

                // Uses the same domestic number as the call button, but with the "sms:" scheme.
                Util.sendGlobalIntent(Uri.parse("sms:" + context.getString(R.string.phoneNoDomestic)), context);
                TrackerSignal.trackButtonClick("send sms");
            }
        });


    }

    /**
     * Records the screen view each time the pager selects this page.
     */
    @Override
    protected void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    protected void onOtherPageSelected() {

    }

    @Override
    public void onPagerScrolled(float positionOffset) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
