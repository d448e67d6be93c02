// Stand-in for the colour-flash animation library LiveViewFragment calls: runs a view's background through colours via ValueAnimator.
package com.a.a.a;

import android.animation.ValueAnimator;
import android.view.View;

public class a_2 {
    private final View view;
    private final int[] colors;

    private a_2(View view, int[] colors) {
        this.view = view;
        this.colors = colors;
    }

    public static a_2 a(View view, int[] colors) {
        return new a_2(view, colors);
    }

    /**
     * Animates the background through the colours, in order, over duration ms (ofArgb uses an
     * ArgbEvaluator); the view keeps the last colour.
     */
    public void a(long duration) {
        ValueAnimator animator = ValueAnimator.ofArgb(colors);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
