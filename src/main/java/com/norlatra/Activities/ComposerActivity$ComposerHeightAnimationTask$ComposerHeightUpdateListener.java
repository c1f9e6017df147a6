package com.norlatra.Activities;

import android.animation.ValueAnimator;

import com.telmex.R;

/**
 * Drives the attachments frame height for each animation frame. The animated value is read as an
 * Integer, so the animator must produce int values.
 */
class ComposerActivity$ComposerHeightAnimationTask$ComposerHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ComposerActivity$ComposerHeightAnimationTask task;

    ComposerActivity$ComposerHeightAnimationTask$ComposerHeightUpdateListener(ComposerActivity$ComposerHeightAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Changing the layout params alone does not resize the frame. requestLayout() is needed so
        // the new height is measured and drawn.
        this.task.activity.attachmentsListFrame.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        this.task.activity.attachmentsListFrame.requestLayout();
        int intValue = (Integer) animator.getAnimatedValue();
        // The arrow changes only on the frame whose value equals endHeight exactly. A run stopped
        // before that frame leaves the old icon in place.
        if (intValue == this.task.endHeight) {
            // Swap the arrow icon once the animation reaches its final height.
            if (this.task.expanded) {
                // When expanded is true, dropdown_arrow_icon is shown. When it is false, the up
                // icon is shown.
                this.task.activity.showAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
            } else {
                this.task.activity.showAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
            }
        }
    }
}
