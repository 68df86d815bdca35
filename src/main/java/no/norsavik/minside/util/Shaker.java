/*
 * Shakes a view by animating its X and Y translation along a sine and cosine path whose size rises
 * and falls, so it jitters and settles back where it was.
 */
package no.norsavik.minside.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class Shaker {
    public static void shakeView(final View view, int startDelay) {

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f, 0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                float scale = 45.f;
                // The value runs 0→1→0, so the offset grows to about 45 pixels and shrinks again.
                // Both offsets are zero when the value is 0, which leaves the view unmoved at the
                // end.
                float transX = (float) Math.sin(value*15.2342f) * value * scale;
                float transY = (float) Math.cos(value*23.04235f) * value * scale;
                view.setTranslationY(transY);
                view.setTranslationX(transX);
            }
        });
        va.setInterpolator(new OvershootInterpolator());
        va.setDuration(200);
        va.setStartDelay(startDelay);
        va.start();
    }
}
