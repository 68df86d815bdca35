/*
 * Local stand-in for the HoloCircularProgressBar library's view (no registry here serves it),
 * written from the app's calls: a ring in the progress background colour with an arc over it in
 * the progress colour, from the top, clockwise, for progress 0..1.
 */
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFFE0E0E0;
    private static final float STROKE_WIDTH_DP = 10f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private float progress;
    /** Stored only: there is no marker position to draw. */
    private boolean markerEnabled = true;
    private boolean thumbEnabled = true;

    public HoloCircularProgressBar(Context context) {
        super(context);
        init();
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(DEFAULT_BACKGROUND_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(DEFAULT_PROGRESS_COLOR);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(DEFAULT_PROGRESS_COLOR);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Kept as given; the arc is drawn for the value limited to 0..1 (0.25 = a quarter ring).
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setMarkerEnabled(boolean enabled) {
        markerEnabled = enabled;
    }

    /**
     * A dot at the end of the arc.
     */
    public void setThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float strokeWidth = progressPaint.getStrokeWidth();
        float radius = (Math.min(width, height) - strokeWidth) / 2f;
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawArc(ringBounds, 0, 360, false, backgroundPaint);
        float sweep = Math.max(0f, Math.min(1f, progress)) * 360f;
        canvas.drawArc(ringBounds, -90, sweep, false, progressPaint);

        if (thumbEnabled) {
            double angle = Math.toRadians(sweep - 90);
            float thumbX = centerX + (float) (radius * Math.cos(angle));
            float thumbY = centerY + (float) (radius * Math.sin(angle));
            canvas.drawCircle(thumbX, thumbY, strokeWidth, thumbPaint);
        }
    }
}
