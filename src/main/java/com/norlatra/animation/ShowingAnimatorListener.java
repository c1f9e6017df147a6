/*
 * Sets the view VISIBLE when its animation ends or is canceled, then restores full alpha and scale
 * through ResetAnimatorListener.
 */
package com.norlatra.animation;

import android.view.View;

public class ShowingAnimatorListener extends ResetAnimatorListener {

	@Override
	public void onAnimationCancel(View view) {
		view.setVisibility(View.VISIBLE);
		super.onAnimationEnd(view);
	}


	@Override
	public void onAnimationEnd(View view) {
		view.setVisibility(View.VISIBLE);
		super.onAnimationEnd(view);
	}

}
