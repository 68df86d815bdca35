/*
 * Shows one front-page pager page with the current month's usage: data, SMS, MMS and speech bars,
 * the credit amount, and a toggle between domestic and abroad usage. Every constructor runs init,
 * which inflates the layout, injects the views, wires the click listeners and then clicks the
 * domestic selector so the first draw happens before any data arrives. Selecting the page, or
 * resuming while it is visible, starts one request to the usage status service. The result is
 * mapped to an AllUsageModel and delivered on the main thread, and updateUiFromUsageinfo redraws
 * everything from the stored model. The usageSubscription field is non-null only while a request
 * is in flight and blocks a second one. The selected state of the two selectors decides which
 * branch the redraw takes.
 */
package no.norsavik.minside.frontpage.usage;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.CoveringLoader;
import no.norsavik.minside.util.StringSpanUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Reacts to the pager hooks of FrontpagePageView (page selected, other page selected, resume,
 * pause) by starting or stopping the usage request and its progress indicators.
 */
@SuppressWarnings("ConstantConditions")
public class UsageView extends FrontpagePageView {
    /**
     * Sent to TrackerSignal both when this page is selected and when the backstack returns to its
     * root.
     */
    private static final String SCREEN_NAME = "Usage";

    /**
     * Its loader id is set in init as "priceSummaryLoader"; usageLoader below gets "usageLoader".
     */
    @InjectView(R.id.summary_loader)
    CoveringLoader priceLoader;

    @InjectView(R.id.usage_loader)
    CoveringLoader usageLoader;

    @InjectView(R.id.usage_summary_view)
    RelativeLayout usageSummary;

    @InjectView(R.id.price_explanation_view)
    TextView priceExplanationView;

    @InjectView(R.id.used_data_indicator)
    ProgressBar dataUsage;

    @InjectView(R.id.sms_usage_bar)
    ProgressBar smsUsage;

    @InjectView(R.id.mms_usage_bar)
    ProgressBar mmsUsage;

    @InjectView(R.id.speech_usage_bar)
    ProgressBar speechUsage;

    @InjectView(R.id.usage_in_nok_textview)
    TextView usagePrice;

    @InjectView(R.id.progress_indicator_price_card)
    ProgressView priceProgressBar;

    @InjectView(R.id.progress_indicator_usage_card)
    ProgressView usageProgressBar;

    @InjectView(R.id.domestic_selector)
    LinearLayout domesticSelector;

    @InjectView(R.id.domestic_selector_title)
    TextView domesticSelectorTitle;

    @InjectView(R.id.domestic_selector_bar)
    View domesticSelectorBar;

    @InjectView(R.id.abroad_selector)
    LinearLayout abroadSelector;

    @InjectView(R.id.abroad_selector_title)
    TextView abroadSelectorTitle;

    @InjectView(R.id.abroad_selector_bar)
    View abroadSelectorBar;

    @InjectView(R.id.month_indicator_view)
    TextView monthIndicator;

    @InjectView(R.id.purchase_more_data_button)
    TextView purchaseMoreDataButton;

    @InjectView(R.id.purchase_more_data_card)
    CardView purchaseMoreDataCard;

    @InjectView(R.id.gift_data_card)
    CardView giftDataCard;

    @InjectView(R.id.gift_data_button)
    TextView giftDataButton;

    @InjectView(R.id.prices_abroad_button)
    RelativeLayout pricesAbroadButton;

    @InjectView(R.id.usage_description)
    TextView usageDescription;

    @InjectView(R.id.usage_transfer_text)
    TextView usageTransferredText;

    /**
     * Last usage model received. It is null until the first result and is kept after a later
     * error, so an error redraw still shows the old figures.
     */
    private AllUsageModel usage;
    /**
     * Non-null while a request is running. updateUsageInfoFromServer checks it to avoid a second
     * request, and it is cleared on completion, on error and on pause.
     */
    private Subscription usageSubscription;
    /**
     * The layout inflated by init. It is final, so each constructor must assign it exactly once.
     */
    private final View root;

    public UsageView(final Context context) {
        super(context);
        root = init(context);
    }

    public UsageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public UsageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        root = init(context);
    }

    /**
     * Scrolling the pager needs no reaction from this page.
     */
    @Override
    public void onPagerScrolled(final float progressUntilScreen) {
    }

    /**
     * Overrides View.getRootView, which normally walks up to the top of the window's hierarchy,
     * and returns the inflated usage layout instead.
     */
    @Override
    public View getRootView() {
        return root;
    }

    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Unsubscribes so no callback runs after this point. It also nulls the field so the next
     * updateUsageInfoFromServer call is allowed to start a request. Calling it when nothing is
     * running does nothing.
     */
    private void resetUsageSubscription() {
        if (usageSubscription != null) {
            usageSubscription.unsubscribe();
            usageSubscription = null;
        }
    }

    /**
     * Runs from the constructors, before root is assigned. The usage field is still null here, so
     * every initialiser below draws its empty state.
     */
    private View init(final Context context) {
        // Inflated with the application context and added as this view's only child; the same view
        // is returned and stored as root.
        final View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.usage_view, null);
        addView(view);
        // Must come before any field access below, since every annotated field is null until this
        // call.
        ButterKnife.inject(this, view);

        monthIndicator.setText("");

        initialiseUsageBars();
        initialiseDomesticAbroadSelector();
        initialisePricesAbroadButton();
        initialiseGiftDataDataButton();
        initialisePurchaseMoreDataButton();
        initialiseUsageSummaryView();
        priceLoader.setLoaderId("priceSummaryLoader");
        usageLoader.setLoaderId("usageLoader");

        return view;
    }

    private void initialiseUsageSummaryView() {
        usageSummary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.showDetailedUsage();
            }
        });
    }

    private void initialisePricesAbroadButton() {
        pricesAbroadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                NavigationControlSignal.countryList();
            }
        });
    }

    private void initialiseGiftDataDataButton() {
        // The preference is read once here, so a later change to the gifting permission only shows
        // after the view is built again.
        final boolean canGift = PreferenceManager.get(getContext().getApplicationContext()).canGift();
        giftDataCard.setVisibility(canGift ? View.VISIBLE : View.GONE);

        // Disabled during construction because usage is still null; updateUiFromUsageinfo enables
        // it once a model is stored. The null check in the click handler covers any click made
        // before that.
        giftDataButton.setEnabled(usage != null);
        giftDataButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (usage != null) {
                    NavigationControlSignal.startGifting(usage.getDomestic().getGiftableData());
                }
            }
        });
    }

    private void initialisePurchaseMoreDataButton() {
        // Starts with the grey style, because 0 is below the 80 threshold.
        updatePurchaseMoreDataButton(0);
        purchaseMoreDataButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NavigationControlSignal.showPurchaseMoreData();
            }
        });
    }

    /**
     * The selector titles come from the loaded model when there is one. Otherwise they come from
     * the EU+ flag cached in preferences by an earlier redraw. If neither is available they stay
     * blank until the first result arrives.
     */
    private void initialiseDomesticAbroadSelector() {
        if (usage != null) {
            final boolean hasEuPlus = usage.hasEuPlus();
            domesticSelectorTitle.setText(hasEuPlus ? getContext().getString(R.string.domestic_and_eu) : getContext().getString(R.string.domestic));
            abroadSelectorTitle.setText(hasEuPlus ? getContext().getString(R.string.rest_of_the_world) : getContext().getString(R.string.abroad));
        } else if (PreferenceManager.get(getContext().getApplicationContext()).isEuPlusStatusSet()) {
            final boolean hasEuPlus = PreferenceManager.get(getContext().getApplicationContext()).hasEuPlus();
            domesticSelectorTitle.setText(hasEuPlus ? getContext().getString(R.string.domestic_and_eu) : getContext().getString(R.string.domestic));
            abroadSelectorTitle.setText(hasEuPlus ? getContext().getString(R.string.rest_of_the_world) : getContext().getString(R.string.abroad));
        } else {
            domesticSelectorTitle.setText("");
            abroadSelectorTitle.setText("");
        }


        //noinspection ConstantConditions
        domesticSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Selection state must be set before updateUiFromUsageinfo, which reads isSelected
                // to choose between the domestic and abroad branches.
                domesticSelector.setSelected(true);
                domesticSelectorBar.setBackgroundColor(getContext().getResources().getColor(R.color.yellow));
                domesticSelectorTitle.setTextColor(getContext().getResources().getColor(R.color.yellow));

                // The purchase card is shown only for domestic usage; the abroad handler hides it.
                purchaseMoreDataCard.setVisibility(View.VISIBLE);

                abroadSelector.setSelected(false);
                abroadSelectorBar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                abroadSelectorTitle.setTextColor(getContext().getResources().getColor(R.color.dark_grey));

                updateUiFromUsageinfo();
            }
        });

        //noinspection ConstantConditions
        abroadSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                domesticSelector.setSelected(false);
                domesticSelectorBar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                domesticSelectorTitle.setTextColor(getContext().getResources().getColor(R.color.dark_grey));

                purchaseMoreDataCard.setVisibility(View.GONE);

                abroadSelector.setSelected(true);
                abroadSelectorBar.setBackgroundColor(getContext().getResources().getColor(R.color.yellow));
                abroadSelectorTitle.setTextColor(getContext().getResources().getColor(R.color.yellow));

                updateUiFromUsageinfo();
            }
        });
        // Selects domestic as the starting tab and triggers the first redraw, which shows the zero
        // price while usage is null.
        domesticSelector.callOnClick();
    }

    /**
     * Each bar starts at zero and opens the detailed usage screen when clicked. Only the data bar
     * gets a quota label ("0" with " GB"); the others get null as their third argument.
     */
    private void initialiseUsageBars() {
        final String SMStitle = getContext().getString(R.string.sms_usage_title);
        smsUsage.setTitle(SMStitle);
        smsUsage.updateUsage(0, 0, null);
        smsUsage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.showDetailedUsage();
            }
        });

        final String dataQuotaText = getContext().getString(R.string.data_usage_quota_text, "0", " GB");
        dataUsage.setTitle(getContext().getString(R.string.data_usage_title));
        dataUsage.updateUsage(0, 0, dataQuotaText);
        dataUsage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.showDetailedUsage();
            }
        });

        final String MMStitle = getContext().getString(R.string.mms_usage_title);
        mmsUsage.setTitle(MMStitle);
        mmsUsage.updateUsage(0, 0, null);
        mmsUsage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.showDetailedUsage();
            }
        });

        final String speechTitle = getContext().getString(R.string.speech_usage_title);
        speechUsage.setTitle(speechTitle);
        speechUsage.updateUsage(0, 0, null);
        speechUsage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationControlSignal.showDetailedUsage();
            }
        });
    }

    @Override
    public void onResume() {
        // Fetches only when this page is the visible one. Off-screen pages wait for
        // onPageSelected.
        if (isPageVisible()) {
            updateUsageInfoFromServer();
        }
    }

    @Override
    public void onPause() {
        stopProgress(priceProgressBar);
        stopProgress(usageProgressBar);
        // Hides both loaders and cancels the request, so no callback reaches the view while it is
        // paused. The next resume or selection fetches again.
        usageLoader.hideProgress(false);
        priceLoader.hideProgress(false);
        resetUsageSubscription();
        super.onPause();
    }

    @Override
    protected void onPageSelected() {
        updateUsageInfoFromServer();
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Stops the indicators but leaves any running request alone, so a result that arrives later
     * still updates this page.
     */
    @Override
    protected void onOtherPageSelected() {
        stopProgress(priceProgressBar);
        stopProgress(usageProgressBar);
        usageLoader.hideProgress(false);
        priceLoader.hideProgress(false);
    }

    /**
     * Does nothing while a request is running, so selecting the page repeatedly during loading
     * starts no duplicate. The chain maps the service response through UsageMapper and switches to
     * the main thread before any callback touches views. Each of the three callbacks then clears
     * the subscription.
     */
    private void updateUsageInfoFromServer() {
        if (usageSubscription == null) {
            startProgress(priceProgressBar);
            startProgress(usageProgressBar);
            dataUsage.setLoadingText();
            priceExplanationView.setText(getResources().getString(R.string.loading_info_text));

            final UsageView instance = this;
            usageSubscription = IceApiManager.get().getUsageStatusService().requestUsageStatus()
                    .map(new UsageMapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    allUsageModel -> instance.updateUsageInfo(allUsageModel),
                    error -> instance.usageInfoError(error),
                    () -> instance.usageInfoUpdated()
            );
        }
    }

    /**
     * Called only after a successful stream end; an errored stream goes to usageInfoError instead,
     * which does its own cleanup.
     */
    private void usageInfoUpdated() {
        resetUsageSubscription();
        stopProgress(priceProgressBar);
        stopProgress(usageProgressBar);
    }

    private void usageInfoError(final Throwable throwable) {
        resetUsageSubscription();
        // Expects every error from this stream to be a ServiceError. Error code -89 sends the user
        // to login; any other code shows its message in a snackbar.
        final ServiceError error = (ServiceError) throwable;
        if (error.getErrorCode() == -89) {
            NavigationControlSignal.login();
        } else {
            ShowSnackbarSignal.showMessage(error.getErrorMessage(getContext()));
        }

        usageLoader.hideProgress(false);
        priceLoader.hideProgress(false);
        stopProgress(priceProgressBar);
        stopProgress(usageProgressBar);
        // Redraws from the last stored model. If none was ever loaded this shows the zero price.
        updateUiFromUsageinfo();
    }

    /**
     * Stores the model before redrawing, because updateUiFromUsageinfo reads only the field.
     */
    private void updateUsageInfo(final AllUsageModel allUsageModel) {
        usage = allUsageModel;
        usageLoader.hideProgress(true);
        priceLoader.hideProgress(true);
        updateUiFromUsageinfo();
    }

    /**
     * Switches style at 80 percent: for example, 85 gives the yellow style and 79 the grey one.
     */
    private void updatePurchaseMoreDataButton(int usedpercent) {
        if (usedpercent >= 80) {
            //noinspection ConstantConditions
            purchaseMoreDataButton.setTextAppearance(getContext(), R.style.yellow_button);
        } else {
            //noinspection ConstantConditions
            purchaseMoreDataButton.setTextAppearance(getContext(), R.style.grey_button);
        }
    }

    /**
     * For domestic usage, amounts of 1024 or more are divided by 1024 and shown as GB, and smaller
     * ones as MB. For example, a total of 5120 gives 5.0 with " GB", and 500 stays in MB.
     * Remaining data of 15360 gives 15.0, shown with 1 decimal because it is over 10. Remaining
     * 2048 gives 2.0 with 2 decimals, and 800 gives "800 MB". For abroad usage the data bar shows
     * the raw amount used with the cost label.
     */
    private void updateProgressBars(final UsageModel usageModel, final int usedDataPercentage, final boolean isDomesticUsage) {
        if (isDomesticUsage) {
            final int dataTotal = usageModel.getDataTotal();
            String dataQuotaText = null;
            if (dataTotal >= 1024) {
                final float dataplan = usageModel.getDataTotal() / 1024f;
                dataQuotaText = getContext().getString(R.string.data_usage_quota_text, StringSpanUtil.getStringForFloat(dataplan, 1, 0), " GB");
            } else {
                dataQuotaText = getContext().getString(R.string.data_usage_quota_text, StringSpanUtil.getStringForFloat(usageModel.getDataTotal(), 0, 0), " MB");
            }

            String remainingData = "";
            if (usageModel.getDataRemaining() >= 1024) {
                final float remainingDataNumber = usageModel.getDataRemaining() / 1024f;
                final int decimals = remainingDataNumber > 10 ? 1 : 2;
                remainingData = String.format(Locale.getDefault(), "%s GB", StringSpanUtil.getStringForFloat(remainingDataNumber, decimals, 0));
            } else {
                remainingData = String.format(Locale.getDefault(), "%d MB", usageModel.getDataRemaining());
            }
            dataUsage.updateUsage(remainingData, usedDataPercentage, dataQuotaText);
        } else {
            dataUsage.updateUsage(usageModel.getDataUsed(), usedDataPercentage, getContext().getString(R.string.usage_cost));
        }

        // Integer percentages: the count is multiplied by 100 before dividing, so 30 of 200 gives
        // 15 and 1 of 3 gives 33. A zero total gives 0 instead of dividing by zero.
        final int smsPercentage = usageModel.getSmsTotal() > 0 ? (usageModel.getSmsUsed() * 100 / usageModel.getSmsTotal()) : 0;
        final int mmsPercentage = usageModel.getMmsTotal() > 0 ? (usageModel.getMmsUsed() * 100 / usageModel.getMmsTotal()) : 0;
        final int speechPercentage = usageModel.getSpeechMinutesTotal() > 0 ? (usageModel.getSpeechMinutesUsed() * 100 / usageModel.getSpeechMinutesTotal()) : 0;

        smsUsage.updateUsage(usageModel.getSmsUsed(), smsPercentage, isDomesticUsage ? null : getContext().getString(R.string.usage_cost));
        mmsUsage.updateUsage(usageModel.getMmsUsed(), mmsPercentage, isDomesticUsage ? null : getContext().getString(R.string.usage_cost));
        speechUsage.updateUsage(usageModel.getSpeechMinutesUsed(), speechPercentage, isDomesticUsage ? null : getContext().getString(R.string.usage_cost));
    }

    /**
     * Full month name of the current date in the default locale, with its first character
     * upper-cased.
     */
    private String getMonthName() {
        final Calendar cal = Calendar.getInstance();
        final String month = new SimpleDateFormat("MMMM", Locale.getDefault()).format(cal.getTime());
        return month.substring(0, 1).toUpperCase().concat(month.substring(1));
    }

    /**
     * Central redraw, called on selector clicks, on each result and after errors. The month label
     * and price note are always set; everything else depends on whether a model is stored and
     * which selector is selected.
     */
    private void updateUiFromUsageinfo() {
        priceExplanationView.setText(getResources().getString(R.string.fixed_price_excluded));
        monthIndicator.setText(getMonthName());

        giftDataButton.setEnabled(usage != null);

        if (usage != null) {
            // Caches the EU+ flag so that a later construction can label the selectors before its
            // first result arrives.
            PreferenceManager.get(getContext().getApplicationContext()).setHasEuPlus(usage.hasEuPlus());
            domesticSelectorTitle.setText((usage.hasEuPlus() ? getContext().getString(R.string.domestic_and_eu) : getContext().getString(R.string.domestic)));
            abroadSelectorTitle.setText((usage.hasEuPlus() ? getContext().getString(R.string.rest_of_the_world) : getContext().getString(R.string.abroad)));
            usagePrice.setText(usage.getCredit().toString());

            if (domesticSelector.isSelected()) {
                updateProgressBars(usage.getDomestic(), usage.getUsedDataPercentage().intValue(), true);
                updatePurchaseMoreDataButton(usage.getUsedDataPercentage().intValue());
                usageDescription.setText(R.string.usage_description);

                // Joda formats with the default locale, and the result is used for the name of the
                // previous month in the rollover line.
                final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MMMM");

                final float dataSubscription = usage.getDomestic().getSubscriptionData();
                SpannableString subscriptionText = null;
                // Amounts are divided by 1024 for display in gigabytes: for example, 10240 gives
                // 10.0 followed by the gigabyte string, with the amount in bold.
                if (dataSubscription > 0) {
                    final String autoTransfer = getContext().getString(R.string.included_in_subscription);
                    final String gigabytes = getContext().getString(R.string.gigabyte);
                    final String amountTransfer = StringSpanUtil.getStringForFloat(dataSubscription / 1024f, 1, 0) + gigabytes;
                    subscriptionText = StringSpanUtil.formatBoldAndNonBold(amountTransfer, autoTransfer);
                }

                final float dataTopUp = usage.getDomestic().getTopupData();
                SpannableString buyedDataText = null;

                if (dataTopUp > 0) {
                    final String manualTransfer = getContext().getString(R.string.topup_data);
                    final String gigabytes = getContext().getString(R.string.gigabyte);
                    final String amountTransfer = StringSpanUtil.getStringForFloat(dataTopUp / 1024f, 1, 0) + gigabytes;
                    buyedDataText = StringSpanUtil.formatBoldAndNonBold(amountTransfer, manualTransfer);
                }
                final float transferred = usage.getDomestic().getDataTransferred();
                SpannableString transferredText = null;
                // The transferred line appears only when the plan has rollover and something was
                // actually moved from last month.
                if (usage.getDomestic().hasRollOver() && transferred > 0) {
                    final DateTime lastMonthDate = new DateTime().minusMonths(1);
                    final String lastMonth = dateFormatter.print(lastMonthDate);
                    final String transfer = getContext().getString(R.string.has_been_transferred_from) + lastMonth;
                    final String gigabytes = getContext().getString(R.string.gigabyte);
                    final String amountTransfer = StringSpanUtil.getStringForFloat(transferred / 1024f, 1, 0) + gigabytes;
                    transferredText = StringSpanUtil.formatBoldAndNonBold(amountTransfer, transfer);
                }
                // Starts empty. Subscription, transferred, top-up and gift lines are then added in
                // that fixed order: the first one present becomes the text, and each later one is
                // appended after a newline.
                SpannableString usageExtraAmountText = new SpannableString("");
                if (subscriptionText != null) {
                    usageExtraAmountText = subscriptionText;
                }
                if (transferredText != null) {
                    if (usageExtraAmountText.length() == 0) {
                        usageExtraAmountText = transferredText;
                    } else {
                        // TextUtils.concat keeps the bold spans of its parts, and wrapping the
                        // result in a SpannableString keeps the variable's type.
                        usageExtraAmountText = new SpannableString(TextUtils.concat(usageExtraAmountText, "\n", transferredText));
                    }
                }

                if (buyedDataText != null) {
                    if (usageExtraAmountText.length() == 0) {
                        usageExtraAmountText = buyedDataText;
                    } else {
                        usageExtraAmountText = new SpannableString(TextUtils.concat(usageExtraAmountText, "\n", buyedDataText));
                    }
                }
                final float dataGifts = usage.getDomestic().getGiftsReceived();
                if (dataGifts > 0) {
                    final String manualTransfer = getContext().getString(R.string.gifts_received_text);
                    final String gigabytes = getContext().getString(R.string.gigabyte);
                    final String amountTransfer = StringSpanUtil.getStringForFloat(dataGifts / 1024f, 1, 0) + gigabytes;
                    final SpannableString giftText = StringSpanUtil.formatBoldAndNonBold(amountTransfer, manualTransfer);
                    if (usageExtraAmountText.length() == 0) {
                        usageExtraAmountText = giftText;
                    } else {
                        usageExtraAmountText = new SpannableString(TextUtils.concat(usageExtraAmountText, "\n", giftText));
                    }
                }
                // The extra-data text is hidden when none of the four parts applies.
                if (usageExtraAmountText.length() > 0) {
                    usageTransferredText.setText(usageExtraAmountText);
                    usageTransferredText.setVisibility(View.VISIBLE);
                } else {
                    usageTransferredText.setVisibility(View.GONE);
                }
            } else if (abroadSelector.isSelected()) {
                // Abroad usage has no quota, so the data percentage is 0, the purchase button gets
                // the grey style and the extra-data lines are hidden.
                updateProgressBars(usage.getAbroad(), 0, false);
                updatePurchaseMoreDataButton(0);
                usageDescription.setText(R.string.usage_description_abroad);
                usageTransferredText.setVisibility(View.GONE);
            }
        } else {
            // With no model, only the price is reset; the bars and selector titles keep whatever
            // they last showed.
            usagePrice.setText(R.string.zero_price);
        }
    }
}
