/*
 * Restores alpha and both scales to 1.0 when an animation ends or is canceled, so no view is left
 * half-faded or shrunk.
 */
package com.norlatra.animation;

import android.view.View;

public class ResetAnimatorListener extends ViewAnimatorListenerAdapter {

	@Override
	public void onAnimationCancel(View view) {
		view.setAlpha(1.0f);
		view.setScaleY(1.0f);
		view.setScaleX(1.0f);
	}

	@Override
	public void onAnimationEnd(View view) {
		view.setAlpha(1.0f);
		view.setScaleY(1.0f);
		view.setScaleX(1.0f);
	}
}
