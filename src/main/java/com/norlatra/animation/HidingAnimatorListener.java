package com.norlatra.animation;

import android.view.View;

/**
 * Sets GONE before the alpha and scale reset, so the view is already hidden when it returns to
 * full opacity.
 */
public class HidingAnimatorListener extends ResetAnimatorListener {

	@Override
	public void a(View view) {
		view.setVisibility(View.GONE);
		super.c(view);
	}

	@Override
	public void b(View view) {
		view.setVisibility(View.GONE);
		super.b(view);
	}
}
