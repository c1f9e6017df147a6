/*
 * Click handler that first sends any pending queued messages at once through sendPendingNow, then
 * asks the list controller to run saveDraft for the message id captured at construction.
 */
package com.norlatra.ui.listeners;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.messagelist.MessageListView;

public class ApplyLabelClickListener implements View.OnClickListener {

	private String messageId;

	private MessageListView controller;

	public ApplyLabelClickListener(final MessageListView controller, final String messageId) {
		this.controller = controller;
		this.messageId = messageId;
	}

	@Override
	public void onClick(View v) {
		Mail2WorldApplication.getSendMessageQueue().sendPendingNow();
		controller.saveDraft(messageId);
	}
}
