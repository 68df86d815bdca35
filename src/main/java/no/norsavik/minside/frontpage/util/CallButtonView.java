/*
 * Draws a round call button: a filled circle whose colour follows a colleague's availability
 * state, with a white-tinted phone icon drawn on top by the ImageView. The circle's radius comes
 * from a layout attribute or a fixed default. onMeasure centres the circle's bounds in the
 * measured view, and onDraw paints the circle before the icon. setState swaps the icon, tint and
 * circle colour, then requests a redraw.
 */
package no.norsavik.minside.frontpage.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.colleagues.ColleagueUIModel;

public class CallButtonView extends ImageView {

    /**
     * Default button diameter in dp. It is converted to pixels with the display density when the
     * attribute is absent.
     */
    public static final int DEFAULT_DIAMETER = 40;
    private ColleagueUIModel.State state = ColleagueUIModel.State.UNINITIALIZED;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels. This starting value stays in use only when the one-argument
     * constructor skips attribute reading.
     */
    private int radius = 80;
    private RectF backgroundRect = new RectF();

    public CallButtonView(Context context) {
        super(context);
        init(context);
    }

    public CallButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs);
        init(context);
    }

    public CallButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        extractAttributes(context, attrs);
        init(context);
    }

    private void extractAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CallButtonView, 0, 0);
        // Reads the first attribute of the CallButtonView styleable as a diameter in pixels and
        // halves it. Without that attribute the default is 40 dp scaled by density: at density 2.0
        // that is 80 px, giving a radius of 40.
        radius = a.getDimensionPixelSize(0, (int)(DEFAULT_DIAMETER * getResources().getDisplayMetrics().density)) / 2;
        a.recycle();
    }

    private void init(Context context) {
        // The field starts as UNINITIALIZED, so this first call differs from it and applies the
        // UNAVAILABLE look.
        setState(ColleagueUIModel.State.UNAVAILABLE);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Paints the circle first so the icon from super.onDraw lands on top. A fully transparent
        // paint skips the oval.
        if (backgroundPaint.getAlpha() > 0) {
            canvas.drawOval(backgroundRect, backgroundPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float stateCircleCenterX = getMeasuredWidth() / 2.0F;
        float stateCircleCenterY = getMeasuredHeight() / 2.0F;
        // The circle is centred in the measured size but keeps its fixed radius, so it can extend
        // past the view. For example, a 100×60 view with radius 40 gives bounds 10, -10, 90, 70.
        backgroundRect.set(stateCircleCenterX-radius, stateCircleCenterY-radius, stateCircleCenterX+radius, stateCircleCenterY+radius);
    }

    public void setState(ColleagueUIModel.State state) {
        if (!(this.state.equals(state))) {
            // States without a case here leave the icon and colour as they were but still trigger
            // invalidate.
            switch (state) {
                case AVAILABLE:
                    setImageResource(R.drawable.ic_call_black_24_px);
                    setColorFilter(Color.WHITE);
                    backgroundPaint.setColor(getContext().getResources().getColor(R.color.green));
                    break;
                case BUSY:
                    setImageResource(R.drawable.ic_call_black_24_px);
                    setColorFilter(Color.WHITE);
                    backgroundPaint.setColor(getContext().getResources().getColor(R.color.yellow));
                    break;
                case ABSENT:
                    setImageResource(R.drawable.ic_call_black_24_px);
                    setColorFilter(Color.WHITE);
                    backgroundPaint.setColor(getContext().getResources().getColor(R.color.grey));
                    break;
                case UNAVAILABLE:
                    setImageResource(R.drawable.ic_call_end_black_24_px);
                    setColorFilter(Color.WHITE);
                    backgroundPaint.setColor(getContext().getResources().getColor(R.color.red));
                    break;
            }
            invalidate();
        }
    }
}
