package no.norsavik.minside.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animates a layout's height: type 0 (expand) grows it from 0 to getHeight(), type 1 (collapse)
 * shrinks it from its current height to 0 and then hides it (GONE). At the end the layout height
 * from before the animation (normally wrap_content) is put back.
 */
public class LinearLayoutAnimaton extends Animation {
    public static final int TYPE_EXPAND = 0;
    public static final int TYPE_COLLAPSE = 1;

    private final LinearLayout view;
    private final int type;
    private final int originalLayoutHeight;
    private int height;

    public LinearLayoutAnimaton(LinearLayout view, int durationMs, int type) {
        this.view = view;
        this.type = type;
        setDuration(durationMs);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        originalLayoutHeight = layoutParams != null ? layoutParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The height the layout has now; for a collapse this is the height to shrink from.
        height = view.getHeight();
        if (type == TYPE_EXPAND && layoutParams != null) {
            // A GONE view is not drawn, so its animation would never run: it starts visible at
            // height 0.
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The full height: measured at construction, or the target set with setHeight for an expand.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (interpolatedTime >= 1f) {
            if (type == TYPE_COLLAPSE) {
                view.setVisibility(View.GONE);
            }
            layoutParams.height = originalLayoutHeight;
        } else if (type == TYPE_EXPAND) {
            layoutParams.height = (int) (height * interpolatedTime);
        } else {
            layoutParams.height = height - (int) (height * interpolatedTime);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
