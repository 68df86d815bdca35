/*
 * A custom View that keeps a checked flag and a thumb position between 0 and 1, and paints a
 * rounded track with a circular thumb from them. A click or setChecked changes the flag, and
 * moveThumb then either animates the position toward 0 or 1 or, when the view is not attached,
 * jumps straight there. Each animation frame invalidates the view so onDraw repaints. onMeasure
 * asks for a default size in dp plus padding, and onDraw fits the track and thumb into whatever
 * padded area the view gets.
 */
package no.norsavik.minside.util.animatedswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import no.norsavik.minside.R;

/**
 * The top bar's on/off switch (on = absent, off = available in BaseFragment). A click flips it and
 * tells the listener; setChecked does the same for a change made in code, and tells the listener
 * only when the value really changes. BaseFragment marks its own setChecked calls, so its
 * listener sends no request for them.
 */
public class AnimatedSwitch extends View {

    /**
     * Called after the flag has changed, whether from a click or from setChecked in code, with the
     * new value.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(AnimatedSwitch switchView, boolean isChecked);
    }

    /**
     * Preferred content size in dp. onMeasure converts it with the screen density and adds
     * padding, so at density 2 the width asks for 104 px plus left and right padding.
     */
    private static final int DEFAULT_WIDTH_DP = 52;
    private static final int DEFAULT_HEIGHT_DP = 32;
    private static final long THUMB_ANIMATION_MS = 150;
    private static final int OFF_TRACK_COLOR = 0xFFBDBDBD;
    private static final int OFF_THUMB_COLOR = 0xFFF5F5F5;
    /**
     * 0x80 is 128 of 255, so the on track shows the accent color at about half opacity while the
     * thumb keeps it fully opaque.
     */
    private static final int ON_TRACK_ALPHA = 0x80;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    /**
     * The state that is reported; thumbPosition may still be moving toward it.
     */
    private boolean checked;
    /** Thumb position from 0 (off, left) to 1 (on, right). */
    private float thumbPosition;
    /**
     * Kept so that a new change or a detach can cancel a running animation before it writes more
     * frames into thumbPosition.
     */
    private ValueAnimator thumbAnimator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public AnimatedSwitch(Context context) {
        super(context);
        init();
    }

    public AnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Making the view clickable lets a tap reach performClick, which is where the flag flips.
        setClickable(true);
        trackPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing: no animation and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        moveThumb();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * A disabled switch does not flip: BaseFragment disables it while a request is on its way, and
     * its listener ignores changes then, so a flip would show a state the server never got.
     */
    @Override
    public boolean performClick() {
        if (isEnabled()) {
            setChecked(!checked);
        }
        // super still runs when the switch is disabled, so any OnClickListener is still called
        // even though the flip was skipped.
        return super.performClick();
    }

    private void moveThumb() {
        float target = checked ? 1f : 0f;
        // Cancelling first keeps the old animator's updates from overwriting the position with
        // frames toward the previous target.
        if (thumbAnimator != null) {
            thumbAnimator.cancel();
        }
        // A view that is not attached draws no animation frames, so the thumb is placed at its end
        // position at once.
        if (!isAttachedToWindow()) {
            thumbPosition = target;
            invalidate();
            return;
        }
        // The animation starts from the current position rather than from 0 or 1, so a reversal
        // mid-way continues from there. For example, flipping back at 0.7 animates from 0.7 to 0
        // over 150 ms.
        thumbAnimator = ValueAnimator.ofFloat(thumbPosition, target);
        thumbAnimator.setDuration(THUMB_ANIMATION_MS);
        thumbAnimator.addUpdateListener(animation -> {
            thumbPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        thumbAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thumbAnimator != null) {
            thumbAnimator.cancel();
            thumbAnimator = null;
        }
        // The cancelled animation may have stopped part-way, so the thumb is set to the end that
        // matches the flag before the view is attached again.
        thumbPosition = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the preferred size unless the parent's spec is EXACTLY, or is AT_MOST
        // with a smaller limit.
        int width = resolveSize(Math.round(DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float contentHeight = bottom - top;
        // When padding takes up all the room, nothing is drawn, which also keeps the radius below
        // from turning negative.
        if (right <= left || contentHeight <= 0) {
            return;
        }
        float centerY = top + contentHeight / 2f;
        // The radius is 40% of the content height, capped at a quarter of the width. For 104 x 64
        // px of content that is min(25.6, 26) = 25.6 px, and the track half-height is then 15.36
        // px.
        float thumbRadius = Math.min(contentHeight * 0.4f, (right - left) / 4f);
        float trackHalfHeight = thumbRadius * 0.6f;

        // The accent color is read from resources on every draw.
        int onColor = getResources().getColor(R.color.base_theme_accent);
        if (checked) {
            trackPaint.setColor(onColor);
            trackPaint.setAlpha(ON_TRACK_ALPHA);
            thumbPaint.setColor(onColor);
        } else {
            trackPaint.setColor(OFF_TRACK_COLOR);
            thumbPaint.setColor(OFF_THUMB_COLOR);
        }

        // The track spans from the thumb's centre at 0 to its centre at 1, and is widened by
        // trackHalfHeight on each side so that its rounded ends are centred on those two points.
        trackRect.set(left + thumbRadius - trackHalfHeight, centerY - trackHalfHeight,
                right - thumbRadius + trackHalfHeight, centerY + trackHalfHeight);
        canvas.drawRoundRect(trackRect, trackHalfHeight, trackHalfHeight, trackPaint);

        // The thumb centre moves linearly from left + radius at position 0 to right - radius at
        // position 1.
        float thumbX = left + thumbRadius + thumbPosition * (right - left - 2 * thumbRadius);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }
}
