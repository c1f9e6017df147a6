package com.norlatra.animation;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Gives every callback an empty body so subclasses override only the callbacks they need.
 */
public class ViewAnimatorListenerAdapter implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationCancel(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {

    }

    @Override
    public void onAnimationStart(View view) {

    }
}
