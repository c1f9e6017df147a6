/*
 * Creates an integer ValueAnimator from min to max that runs for the given number of milliseconds
 * and slows down toward the end.
 */
package com.norlatra.util;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class AnimatorUtils {

    public static ValueAnimator createAnimator(int min, int max, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(min, max);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

}
