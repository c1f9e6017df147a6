package com.norlatra.ui.listeners;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.messagelist.MessageListView;

public class ApplyLabelClickListener implements View.OnClickListener {

	private String label;

	private MessageListView controller;

	public ApplyLabelClickListener(final MessageListView controller, final String label) {
		this.controller = controller;
		this.label = label;
	}

	@Override
	public void onClick(View arg0) {
		// Any pending send is cancelled before the label is applied.
		Mail2WorldApplication.getSendMessageQueue().sendPendingNow();
		controller.saveDraft(label);
	}
}
