/*
 * When the animation ends on a CustomRTEActionsView, sets it GONE and refreshes its theme; any
 * other view is left untouched.
 */
package com.norlatra.animation;

import android.view.View;

import com.norlatra.CustomViews.CustomRTEActionsView;

public class HideRteActionsListener extends ViewAnimatorListenerAdapter {

	@Override
	public void onAnimationEnd(View view) {
		if (view instanceof CustomRTEActionsView) {
			view.setVisibility(View.GONE);
			((CustomRTEActionsView) view).refreshTheme();
		}

	}
}
