/*
 * Marks a batch of one member's messages as read. Each message is taken from the local database or
 * fetched, then enriched, time-stamped, stored and queued for read-status sync. run then zeroes
 * the notification count, reports misses, refreshes the badge and broadcasts a new-command event
 * for the folder. allFound and folderId are written while syncing and read afterwards in run. A
 * second run on the same instance keeps their earlier values.
 */
package com.norlatra.gcm.tasks;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.util.MessageEnricher;
import com.norlatra.listeners.SelectionListener;

import java.util.ArrayList;

public class BatchSyncTask extends MessageSyncTask {

	/**
	 * Starts true and is only ever set to false, once any id fails to resolve.
	 */
	private boolean allFound = true;
	private ArrayList<String> messageIds = null;
	private long memberId = -1L;
	/**
	 * Holds the folder of the last message found. It stays empty when no message is found, and
	 * that empty value is still broadcast.
	 */
	private String folderId = "";

	public BatchSyncTask(ArrayList<String> messageIds, long memberId, SelectionListener listener) {
		this.messageIds = messageIds;
		this.memberId = memberId;
		this.listener = listener;
	}

	private void syncMessages(ArrayList<String> messageIds, Member member) {
		MessageDBWrapper messageDb = new MessageDBWrapper();
		MessageEnricher messageEnricher = new MessageEnricher();
		for (String id : messageIds) {
			try {
				syncMessage(id, member, messageEnricher, messageDb);
			} catch (ResyncException exception) {
				new MessageManager(Mail2WorldApplication.getAppContext()).queueReadStatusByIds(member, true, id);
			}
		}
	}

	private void syncMessage(String id, Member member, MessageEnricher messageEnricher, MessageDBWrapper messageDb)
			throws ResyncException {
		Message message = getMessage(id, member);
		if (message != null) {
			// Overwritten for each found message, so the broadcast carries the folder of the last
			// one.
			folderId = message.getMsgFolderId();
			message.setIsRead(true);
			messageEnricher.prepareMessage(message);
			message.setDateUpdated(AppUtils.getCurrentTimeMillis());
			messageDb.insertOrReplace(message);
			new MessageManager(Mail2WorldApplication.getAppContext()).queueReadStatusEvents(
					Mail2WorldApplication.getAppContext(), member, true, message);
		} else {
			allFound = false;
		}
	}

	@Override
	public void run() {
		Member member = new AccountRepository().getByMemberId(memberId);
		if (member == null) {
			return;
		}
		M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
		syncMessages(messageIds, member);
		if (!allFound) {
			// The count passed is the whole batch size, not the number missing: with 3 ids and 1
			// miss, 3 is reported.
			listener.onMessagesNotFound(messageIds.size());
		}
		BadgeUtils.refreshBadge(Mail2WorldApplication.getAppContext());
		Intent intent = new Intent(GcmService.gcmAction);
		intent.putExtra("BROADCAST_KEY_TYPE", "BROADCAST_TYPE_COMMAND_NEW");
		intent.putExtra("BROADCAST_KEY_FOLDER_ID", folderId);
		Mail2WorldApplication.getAppContext().sendBroadcast(intent);
		if (listener != null) {
			listener.onTaskFinished();
		}
	}

}
