/*
 * A circular usage gauge built as a RelativeLayout. It inflates a layout with three text views and
 * a HoloCircularProgressBar, then takes text sizes and a fallback quota text from styled
 * attributes. updateUsage shows the amount text and turns a 0–100+ percentage into a ring fraction
 * from 0 to 1. It animates the ring to that fraction while its colour shifts from yellow to red
 * above 75%. progressAnimator is shared between calls: each update cancels a running animation
 * before starting its own.
 */
package no.norsavik.minside.frontpage.usage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import no.norsavik.minside.R;

public class ProgressBar extends RelativeLayout {

    private final View root;
    @InjectView(R.id.usage_amount)
    TextView usageAmount;
    @InjectView(R.id.usage_title)
    TextView usageTitle;
    @InjectView(R.id.usage_total_quota)
    TextView usageQuota;

    @InjectView(R.id.progress)
    HoloCircularProgressBar progressIndicator;
    /**
     * Holds the animator from the latest change in progress so that the next updateUsage call can
     * cancel it if it is still running.
     */
    private ValueAnimator progressAnimator;
    /**
     * Read from attribute index 1 and shown when updateUsage gets a null or empty quota. It stays
     * null when the view is created without attributes.
     */
    private String fixedQuotaText;

    public ProgressBar(Context context) {
        super(context);
        root = init(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        root = init(context, attrs);
    }

    private View init(Context context, AttributeSet attrs) {
        // Inflated with no parent and then added by hand. Injection must come after inflation,
        // because ButterKnife looks the views up inside this inflated tree.
        View inflate = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.progress_bar, null);
        addView(inflate);
        ButterKnife.inject(this, inflate);

        if (attrs != null) {
            TypedArray params = getContext().obtainStyledAttributes(attrs, R.styleable.IceProgressBar);
            float density = getResources().getDisplayMetrics().density;
            // getDimension returns pixels, so dividing by density gives a value that is then
            // applied as sp. With density 2, the default is 54 × 2 = 108 px, which becomes 54 sp.
            // The title and quota share index 0.
            float titleQuotaDimension = (params.getDimension(0, 54.0f * density) / density);
            usageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleQuotaDimension);
            usageQuota.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleQuotaDimension);

            // Index 2 sizes the amount text. The default works out to 16 sp, the same conversion
            // as above.
            float usageDimension = (params.getDimension(2, 16.0f * density) / density);
            usageAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, usageDimension);

            fixedQuotaText = params.getString(1);
            // Recycled only after all three attribute reads are done.
            params.recycle();
        } else {
            // The same default sizes are used as in the attribute branch, but fixedQuotaText is
            // left null.
            usageAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            usageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 54.0f);
            usageQuota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 54.0f);
        }
        progressIndicator.setMarkerEnabled(false);
        progressIndicator.setThumbEnabled(false);
        progressIndicator.setProgressBackgroundColor(getResources().getColor(R.color.light_grey));
        return inflate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTitle(String title) {
        usageTitle.setText(title);
    }

    public void updateUsage(String subscriptionData, int usedData, String quota) {
        usageAmount.setText(subscriptionData);
        // usedData is a percentage: 45 gives 0.45. Values above 100 are clamped to a full ring and
        // turn the amount text red. Exactly 100 keeps black text, although the ring colour becomes
        // red.
        float progressValue = usedData / 100f;
        if (usedData > 100) {
            usageAmount.setTextColor(getContext().getResources().getColor(R.color.red));
            progressValue = 1f;
        } else {
            usageAmount.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        // Cancelling first stops an older animation from writing its frames over the new target.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // Zero or negative usage sets the ring to 0 at once, with no animation and no colour
        // change.
        if (usedData > 0) {
            animateProgress(progressValue);
        } else {
            progressIndicator.setProgress(0);
        }
        if (quota == null || quota.equals("")) { // no quota given, fall back to the quota text from the attributes
            usageQuota.setText(fixedQuotaText);
        } else {
            usageQuota.setText(quota);
        }
    }

    public void updateUsage(Number subscriptionData, int usedData, String quota) {
        // subscriptionData must be non-null, since it is turned into text with toString; 5 becomes
        // "5".
        updateUsage(subscriptionData.toString(), usedData, quota);
    }

    public void setLoadingText() {
        usageQuota.setText(getResources().getString(R.string.loading_info_text));
    }

    /**
     * Works only when the amount text holds plain integer digits. Text set through the String
     * overload, such as "1.5", makes parseInt throw NumberFormatException.
     */
    public int getUsage() {
        if (usageAmount.getText() != null) {
            return Integer.parseInt(usageAmount.getText().toString());
        }
        return 0;
    }

    private void animateProgress(float newProgress) {
        // The animation starts from the ring's current fraction, so consecutive updates move
        // smoothly from the last value.
        float oldProgress = progressIndicator.getProgress();
        if (newProgress != oldProgress) {
            progressAnimator = ValueAnimator.ofFloat(oldProgress, newProgress);
            progressAnimator.setDuration(2000);
            final ProgressBar self = this;
            progressAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // The colour is recomputed on every frame, so the ring colour follows the animated
                // value rather than the target.
                self.progressIndicator.setProgressColor(calculateProgressColorForProgress(value));
                self.progressIndicator.setProgress(value);
            });
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
        } else { // progress unchanged, apply color and progress directly
            progressIndicator.setProgressColor(calculateProgressColorForProgress(newProgress));
            progressIndicator.setProgress(newProgress);
        }
    }

    /**
     * Returns yellow below 0.75, red at 1 or above, and a linear blend per channel in between. For
     * 0.875, colorWeight = 1 − 0.125 × 4 = 0.5, so each channel is half yellow and half red.
     */
    public int calculateProgressColorForProgress(float value) {
        int color = getContext().getResources().getColor(R.color.yellow);
        if (value >= 1) {
            color = getContext().getResources().getColor(R.color.red);
        } else if (value >= 0.75) {
            int startColor = color;
            int endColorProgress = getContext().getResources().getColor(R.color.red);
            // Falls from 1 at value 0.75 to 0 at value 1, which shifts the weight from the yellow
            // start colour to red.
            float colorWeight = 1 - (value - 0.75f) * 4;
            float endColorWeight = 1 - colorWeight;

            // The int cast truncates each blended channel instead of rounding it.
            int r = (int) ((Color.red(startColor) * colorWeight) + (Color.red(endColorProgress) * endColorWeight));
            int g = (int) ((Color.green(startColor) * colorWeight) + (Color.green(endColorProgress) * endColorWeight));
            int b = (int) ((Color.blue(startColor) * colorWeight) + (Color.blue(endColorProgress) * endColorWeight));
            color = Color.rgb(r, g, b);
        }
        return color;
    }

}
