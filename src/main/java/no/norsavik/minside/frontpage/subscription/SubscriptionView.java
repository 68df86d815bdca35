/*
 * Front-page card showing a subscription's name and an expandable list of its commitment period
 * and active services. Selecting the page starts one zipped request for subscription and
 * available-services data, maps the pair through SubscriptionUIMapper and delivers the result on
 * the main thread. Leaving the page, pausing, completion or an error unsubscribes and clears the
 * handle, so the next selection requests again. Results fill the expandable list, whose height is
 * measured once after layout and reused by the expand animation. Click handlers send navigation
 * and tracking signals, with the PIN/PUK screen given the stored puk.
 */
package no.norsavik.minside.frontpage.subscription;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.LinearLayoutAnimaton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SubscriptionView extends FrontpagePageView {

    private static final String AVAILABLE_SERVICES              = "AVAILABLE_SERVICES";
    private static final String PRODUCT_CODE                    = "PRODUCT_CODE";
    public static final String PUK_CODE                        = "PUK_CODE";
    public static final String PREFS_AVALIBLESERVICES           = "PREFS_AVALIBLE_SUBSCRIPTION_SERVICES";
    private static final String SCREEN_NAME                     = "Subscription";

    @InjectView(R.id.subscriptionName)
    TextView subscriptionName;

    @InjectView(R.id.subscriptionViewHolder)
    RelativeLayout subscriptionViewHolder;

    @InjectView(R.id.expandable)
    LinearLayout expandable;

    @InjectView(R.id.internetSettings)
    TextView internetSettings;

    @InjectView(R.id.pinPukSettings)
    TextView pinPukSettings;

    @InjectView(R.id.personalInfo)
    TextView personalInfo;

    @InjectView(R.id.progress_indicator_subscription_card)
    ProgressView progressIndicatorSubscriptionCard;

    @InjectView(R.id.subscriptionCard)
    CardView subscriptionCard;

    @InjectView(R.id.drawerIndicator)
    ImageView expandMore;

    /**
     * Holds the running request; onPageSelected starts a new one only while this is null, and
     * resetSubscriptionInfoSubscription sets it back.
     */
    private Subscription subscriptionInfoSubscription;
    /**
     * Milliseconds for expand, collapse and arrow rotation, set in addServicesToView from the
     * number of service entries.
     */
    private int animationDuration;
    /**
     * Full height of the expandable list, measured after layout or taken from the collapse
     * animation, and given to the expand animation.
     */
    private int height = 0;
    /**
     * Stays false until the first result arrives, so taps on the card do nothing before then.
     */
    private boolean servicesAvailible;

    /**
     * Updated by each result and passed to the PIN/PUK navigation on click; an empty string before
     * any result.
     */
    private String puk = "";

    private final View root;
    private List<String> availableServices;

    public SubscriptionView(Context context) {
        super(context);
        this.root = init(context);
    }

    public SubscriptionView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.root = init(context);
    }

    public SubscriptionView(Context context, AttributeSet attributeSet, int globalStyle){
        super(context, attributeSet, globalStyle);
        this.root = init(context);
    }

    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    public void onResume() { }

    @Override
    public void onPause() {
        resetSubscriptionInfoSubscription();
        stopProgress(progressIndicatorSubscriptionCard);
        super.onPause();
    }

    @Override
    public void onPagerScrolled(float positionOffset) { }

    @Override
    protected void onPageSelected() {
        // A request already held is left alone, so repeated selection does not start duplicates;
        // the list is collapsed first so it opens closed. zip waits for one item from each service
        // and pairs them with Pair::new before mapping.
        if(subscriptionInfoSubscription == null) {
            closeSubscriptionView();
            subscriptionInfoSubscription = Observable.zip(IceApiManager.get().getSubscriptionService().requestSubscription(),
                                        IceApiManager.get().getAvailableServicesService().requestAvailableServices(),
                                        Pair::new)
                    .map(new SubscriptionUIMapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSubScriptionResults,
                               this::onSubscriptionError,
                               this::onSubscriptionComplete);
        }
        // The progress indicator starts even when an existing request is kept; it stops on a
        // result or an error.
        startProgress(progressIndicatorSubscriptionCard);
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    @Override
    protected void onOtherPageSelected() {
        resetSubscriptionInfoSubscription();
        stopProgress(progressIndicatorSubscriptionCard);
    }

    /**
     * Runs on the main thread because of observeOn, so the views can be updated directly.
     */
    private void onSubScriptionResults(SubscriptionUIModel subscriptionUIModel){
        subscriptionName.setText(subscriptionUIModel.getName());
        puk = subscriptionUIModel.getPuk();

        // The subscription ID, not the product code, is what goes to setProductId.
        PreferenceManager.get(getContext()).setProductId(subscriptionUIModel.getSubscriptionId());

        addServicesToView(subscriptionUIModel.getEnabledServiceNames());
        stopProgress(progressIndicatorSubscriptionCard);

    }

    private void onSubscriptionComplete() {
        resetSubscriptionInfoSubscription();
    }

    /**
     * Errors are expected to be ServiceError instances, since the cast fails for any other
     * Throwable.
     */
    private void onSubscriptionError(Throwable error){
        resetSubscriptionInfoSubscription();
        stopProgress(progressIndicatorSubscriptionCard);
        ShowSnackbarSignal.showMessage(((ServiceError) error).getErrorMessage(getContext()));
    }

    private View init(Context context) {
        // Inflated with the application context and no parent, then added to this view;
        // ButterKnife binding must follow the inflation, and the click setters must follow the
        // binding because they use the bound views.
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.subscription_view, null);
        addView(root);
        ButterKnife.inject(this, root);
        setSubscriptionViewClick();
        setPinPukClick(context);
        setInternettSettingsClick(context);
        setPersonalInfoClick();
        return root;
    }

    private void setPersonalInfoClick() {
        personalInfo.setOnClickListener(v -> {
            TrackerSignal.trackButtonClick("Personal info");
            NavigationControlSignal.personalDetails();
        });
    }

    private void setInternettSettingsClick(Context context) {
        internetSettings.setOnClickListener(v -> {
            NavigationControlSignal.internetSettings();
            TrackerSignal.trackButtonClick("Internet settings");
        });
    }

    private void setPinPukClick(Context context) {
        pinPukSettings.setOnClickListener(pinPukSettingsView -> {
            TrackerSignal.trackButtonClick("PIN/PUK");
            NavigationControlSignal.pinPuk(puk);
        });
    }

    /**
     * Collapses the list unless it is already GONE, so a collapse never runs on a hidden list.
     */
    private void closeSubscriptionView() {
        if (expandable.getVisibility() != View.GONE) {
            collapse();
        }
    }

    private void setSubscriptionViewClick(){
        subscriptionViewHolder.setOnClickListener(view -> {
            // Taps are ignored until a result has arrived; afterwards visibility alone decides
            // whether the tap expands or collapses.
            if(servicesAvailible) {
                if (expandable.getVisibility() == View.GONE) {
                    expand();
                    TrackerSignal.trackButtonClick("View services");

                } else {
                    collapse();
                    TrackerSignal.trackButtonClick("Hide services");

                }
            }
        });
    }

    private void rotateImageView(boolean collapsing){
        Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
        rotationAnimation.setDuration(animationDuration);
        if(collapsing) {
            // The interpolator |input - 1| runs the rotation backwards: at input 0 it returns 1,
            // at 0.25 it returns 0.75, at 1 it returns 0.
            rotationAnimation.setInterpolator(input -> Math.abs(input - 1));
            expandMore.startAnimation(rotationAnimation);
        }else {
            expandMore.startAnimation(rotationAnimation);
        }
    }

    private void addServicesToView(List<String> availableServices){
        servicesAvailible = true;
        // The list is rebuilt only when the new names differ by value from the stored ones, so an
        // identical result leaves the views alone.
        if(!availableServices.equals(this.availableServices)) {
            this.availableServices = availableServices;
            expandable.removeAllViews();

            //The 0 elem in the list is the commitment period
            String commitmentPeriod = availableServices.get(0);
            // Removing entry 0 shortens the list object itself, leaving only service names for the
            // loop and the duration.
            availableServices.remove(0);
            // With the indicator value no commitment row is added; any other value is shown
            // upper-cased inside the commitment_expires string.
            if(!commitmentPeriod.equals(SubscriptionUIModel.NO_COMMITMENT_PERIOD_SPECIFIED_INDICATOR)) {

                RelativeLayout inflatedLayout = (RelativeLayout) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.commitment_period_item, null);
                TextView commitMentPeriodTextView = ButterKnife.findById(inflatedLayout, R.id.commitment_period_info_field);
                commitMentPeriodTextView.setText(getContext().getString(R.string.commitment_expires, commitmentPeriod.toUpperCase()));
                expandable.addView(inflatedLayout);
            }

            for(String service : availableServices){
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.subscription_item, null);
                TextView serviceNameTextField = ButterKnife.findById(layout, R.id.subscriptionItemName);
                serviceNameTextField.setText(service);
                expandable.addView(layout);
            }
            // The list is shown so layout can give it a real height; this one-shot listener
            // records that height, removes itself so it runs once, then hides the list, leaving it
            // collapsed and ready for expand.
            expandable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    height = expandable.getHeight();
                    expandable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expandable.setVisibility(View.GONE);
                }
            });
            // Duration grows with the service count: with a base of 100 and three services it is
            // 300; with no services it is 0.
            animationDuration = getResources().getInteger(R.integer.baseExpandViewDuration) * availableServices.size();
            expandable.setVisibility(VISIBLE);
        }
    }

    /**
     * Unsubscribes and clears the handle; calling it again with no request held does nothing.
     */
    private void resetSubscriptionInfoSubscription(){
        if(subscriptionInfoSubscription != null) {
            subscriptionInfoSubscription.unsubscribe();
            subscriptionInfoSubscription = null;
        }
    }

    private void collapse(){
        // The height read from this animation replaces the measured one, so the next expand
        // restores the height the list had when collapsed.
        LinearLayoutAnimaton animationView = new LinearLayoutAnimaton(expandable, animationDuration, 1);
        height = animationView.getHeight();
        animationView.setInterpolator(new AccelerateDecelerateInterpolator());
        animationView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Text color goes back to black as collapsing begins; the arrow rotates back only
                // once the height animation ends.
                subscriptionName.setTextColor(getResources().getColor(R.color.black));
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rotateImageView(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        expandable.startAnimation(animationView);
    }

    private void expand(){
        LinearLayoutAnimaton animationView = new LinearLayoutAnimaton(expandable, animationDuration, 0);
        animationView.setHeight(height);
        animationView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The name turns to the accent color while opening, and the arrow turns after the
                // list finishes opening.
                subscriptionName.setTextColor(getResources().getColor(R.color.base_theme_accent));
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rotateImageView(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        expandable.startAnimation(animationView);
    }

    /**
     * Builds a linear animator from start to end over animationDuration that sets the expandable
     * list's layout height to each animated value; its lifecycle listener does nothing.
     */
    private ValueAnimator slideAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the new height back through setLayoutParams so the list is
                // laid out again at that size.
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = expandable.getLayoutParams();
                layoutParams.height = value;
                expandable.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
