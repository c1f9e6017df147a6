/*
 * Click handler that sends pending queued messages at once, hides the screen's undo view and shows
 * a short draft-saved toast.
 */
package com.norlatra.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.messagelist.MainScreenView;
import com.telmex.R;

public class SaveDraftClickListener implements View.OnClickListener {

	private MainScreenView screen;

	public SaveDraftClickListener(MainScreenView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		Mail2WorldApplication.getSendMessageQueue().sendPendingNow();
		screen.hideUndoView();
		screen.showToastMessage(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
	}

}
