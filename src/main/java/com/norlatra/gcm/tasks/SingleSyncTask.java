/*
 * Handles a notification action on one message. The message is loaded through getMessage. If it is
 * missing, one not-found is reported. Otherwise the notification count is reset and the message is
 * removed from its folder and moved to the member's deleted folder. run refreshes the badge,
 * broadcasts the sync action and calls onTaskFinished after every sync attempt. That includes
 * attempts that end in ResyncException, which show an error first. Only a missing member makes run
 * return early.
 */
package com.norlatra.gcm.tasks;

import android.content.ContentValues;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.listeners.SelectionListener;
import com.telmex.R;

import java.util.ArrayList;

public class SingleSyncTask extends MessageSyncTask {

	private String messageId = "";
	private long memberId = -1L;

	public SingleSyncTask(String messageId, long memberId, SelectionListener listener) {
		this.listener = listener;
		this.messageId = messageId;
		this.memberId = memberId;
	}

	/**
	 * The deleted folder is looked up before removeMessagesFromFolder runs. Afterwards the stored row is
	 * moved into that folder with a fresh update time. Without a deleted folder, only
	 * removeMessagesFromFolder applies.
	 */
	private void syncMessage(final String messageId, final Member member) throws ResyncException {
		Message message = getMessage(messageId, member);
		if (message == null) {
			// The count is always one here, and the removal steps below are skipped; run still
			// broadcasts and finishes afterwards.
			listener.onMessagesNotFound(1);
			return;
		}
		ArrayList<String> idsToRemove = new ArrayList<String>();
		idsToRemove.add(messageId);
		// The count is reset only once the message has been found.
		M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
		MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
		// The deleted folder is looked up per member, using the member's id.
		MessageRecord deletedFolder = new FolderManager(Mail2WorldApplication.getAppContext()).getDeletedFolder(
				Mail2WorldApplication.getAppContext(), member.getMemberId());
		messageManager.removeMessagesFromFolder(Mail2WorldApplication.getAppContext(), member, message);
		if (deletedFolder != null) {
			ContentValues contentValues = new ContentValues();
			// The folder column takes the deleted folder's item id, and the update time gets the
			// current clock.
			contentValues.put(MessageColumns.FOLDER_ID.getColumnName(), deletedFolder.getItemId());
			contentValues.put(MessageColumns.DATE_UPDATED.getColumnName(), AppUtils.getCurrentTimeMillis());
			// The update is keyed by the message's own id from the loaded object.
			messageDb.update(contentValues, message.getMessageId());
		}
	}

	@Override
	public void run() {
		Member member = new AccountRepository().getByMemberId(memberId);
		if (member == null) {
			return;
		}
		try {
			syncMessage(messageId, member);
		} catch (ResyncException exception) {
			if (listener != null) {
				listener.showError(R.string.cannot_load_because_resync);
			}
		}
		BadgeUtils.refreshBadge(Mail2WorldApplication.getAppContext());
		Intent intent = new Intent(MessagesSyncAdapter.SYNC_ACTION);
		Mail2WorldApplication.getAppContext().sendBroadcast(intent);
		if (listener != null) {
			listener.onTaskFinished();
		}
	}

}
