/*
 * Sets the view GONE when its animation ends or is canceled, then restores full alpha and scale
 * through ResetAnimatorListener.
 */
package com.norlatra.animation;

import android.view.View;

public class HidingAnimatorListener extends ResetAnimatorListener {

	@Override
	public void onAnimationCancel(View view) {
		view.setVisibility(View.GONE);
		super.onAnimationCancel(view);
	}

	@Override
	public void onAnimationEnd(View view) {
		view.setVisibility(View.GONE);
		super.onAnimationEnd(view);
	}
}
