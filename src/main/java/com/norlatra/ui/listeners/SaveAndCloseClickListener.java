/*
 * Click handler that hides the screen's undo view and then calls the screen's onBarHidden
 * callback, in that order.
 */
package com.norlatra.ui.listeners;

import android.view.View;

import com.norlatra.messagelist.MainScreenView;

public class SaveAndCloseClickListener implements View.OnClickListener {

	private MainScreenView screen;

	public SaveAndCloseClickListener(MainScreenView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.hideUndoView();
		screen.onBarHidden();
	}

}
