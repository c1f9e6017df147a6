package com.norlatra.Activities;

import android.animation.ValueAnimator;

import com.norlatra.util.AnimatorUtils;

/**
 * Animates the attachments frame from startHeight to endHeight. The listener reads endHeight and
 * expanded from this task, so the fields are final.
 */
class ComposerActivity$ComposerHeightAnimationTask implements Runnable {
    final ComposerActivity activity;

    final int startHeight;

    final int endHeight;

    final int duration;

    final boolean expanded;

    ComposerActivity$ComposerHeightAnimationTask(ComposerActivity activity, int startHeight, int endHeight, int duration, boolean expanded) {
        this.activity = activity;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.duration = duration;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        // Each run builds a new animator, so running the task twice starts two independent
        // animations on the same frame.
        ValueAnimator valueAnimator = AnimatorUtils.createAnimator(this.startHeight, this.endHeight, this.duration);
        valueAnimator.addUpdateListener(new ComposerActivity$ComposerHeightAnimationTask$ComposerHeightUpdateListener(this));
        valueAnimator.start();
    }
}
