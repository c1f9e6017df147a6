package com.norlatra.animation;

import android.view.View;

/**
 * Makes the view visible and then returns it to full alpha and scale.
 */
public class ShowingAnimatorListener extends ResetAnimatorListener {

	@Override
	public void a(View view) {
		view.setVisibility(View.VISIBLE);
		super.c(view);
	}


	@Override
	public void b(View view) {
		view.setVisibility(View.VISIBLE);
		super.b(view);
	}

}
