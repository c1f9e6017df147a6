/*
 * Undo handler for a move. It cancels the queued cancelable operation by id, hides the undo bar
 * and moves the held messages into the given folder record. It then reloads the list, clears the
 * selection and refreshes the folder counts.
 */
package com.norlatra.ui.listeners;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.UndoBarController;
import com.norlatra.messagelist.MessageListView;

import java.util.ArrayList;

public class MoveMessagesClickListener implements View.OnClickListener {

	private long operationId;

	private MessageRecord folder;

	private ArrayList<Message> messages;

	private MessageListView controller;

	private UndoBarController undoBar;

	public MoveMessagesClickListener(final long operationId, final MessageListView controller, final MessageRecord folder,
									 final ArrayList<Message> messages, final UndoBarController undoBar) {
		this.operationId = operationId;
		this.controller = controller;
		this.folder = folder;
		this.messages = messages;
		this.undoBar = undoBar;
	}

	@Override
	public void onClick(View v) {
		// Cancellation is started first, before the local move runs.
		AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
		undoBar.hide();
		MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
		// false is passed as the flag for this move, and the messages list is copied into an array
		// of exactly its size.
		messageManager.moveMessagesToFolder(Mail2WorldApplication.getAppContext(), false, folder,
				messages.toArray(new Message[messages.size()]));
		controller.reloadList();
		controller.clearSelectedMessages();
		// Folder counts are refreshed after the move, since it changes how many messages each
		// folder holds.
		controller.refreshFolderCounts();
	}

}
