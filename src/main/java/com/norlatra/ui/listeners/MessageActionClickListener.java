/*
 * Undo handler for a message action. It cancels the queued cancelable operation with the given id,
 * hides the undo bar and reverts the change. For every folder name but "Snooze" the messages are
 * moved back to that folder by name; for "Snooze" the screen is only refreshed. In both cases the
 * list is then reloaded and the selection cleared.
 */
package com.norlatra.ui.listeners;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.UndoBarController;
import com.norlatra.messagelist.MessageListView;

import java.util.ArrayList;

public class MessageActionClickListener implements View.OnClickListener {

	private long operationId;

	private String folderName;

	private ArrayList<Message> messages;

	private MessageListView controller;

	private UndoBarController undoBar;

	public MessageActionClickListener(final long operationId, final MessageListView controller, final String folderName,
									  final ArrayList<Message> messages, final UndoBarController undoBar) {
		this.operationId = operationId;
		this.controller = controller;
		this.folderName = folderName;
		this.messages = messages;
		this.undoBar = undoBar;
	}

	@Override
	public void onClick(View v) {
		// The cancel request is started before any local change, so the revert below follows the
		// cancellation.
		AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
		undoBar.hide();
		// Snooze is undone by the screen; other actions are reverted through the message manager
		if (!folderName.equals("Snooze")) {
			MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
			// The list is copied into an array sized to it, to match the varargs parameter.
			messageManager.moveMessagesToFolderByName(Mail2WorldApplication.getAppContext(), folderName, messages.toArray(new Message[messages.size()]));
		} else
			controller.refresh();
		// Runs on both branches, after the revert or the refresh.
		controller.reloadList();
		controller.clearSelectedMessages();

	}
}
