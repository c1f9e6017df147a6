/*
 * Base class for notification sync tasks. getMessage first returns the locally stored message. It
 * returns null when internal storage is low, and otherwise fetches the message details over the
 * network. A fetched message is enriched, marked as content-loaded and saved before it is
 * returned. Subclasses set listener and implement run.
 */
package com.norlatra.gcm.tasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.listeners.SelectionListener;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ResyncUtils;

public abstract class MessageSyncTask implements Runnable {

	protected SelectionListener listener;

	/**
	 * Shared with subclasses; SingleSyncTask also uses it to update the stored row.
	 */
	protected MessageDBWrapper messageDb = new MessageDBWrapper();

	private Message fetchMessage(final String messageId, final Member member) throws ResyncException {
		// The resync check runs both before and after the network request. A resync that starts
		// during the request therefore throws ResyncException before anything is stored.
		ResyncUtils.checkAccountResync(member.getMemberId());
		MessageEnricher messageEnricher = new MessageEnricher();
		MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
		if (messageNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), messageId,
				member.getAccountEmail(), member.getAlias(), member.getMemberId(), false, false)) {
			ResyncUtils.checkAccountResync(member.getMemberId());
			Message message = messageNetworkWrapper.getRequestedMessage();
			messageEnricher.prepareMessage(message);
			message.setIsContentLoaded(1);
			messageDb.insertOrReplace(message);
			return message;
		} else {
			// A failed request yields null, which callers count as a message not found.
			return null;
		}
	}

	protected Message getMessage(final String messageId, final Member member) throws ResyncException {
		Message message = messageDb.getByID(messageId);
		if (message != null) {
			return message;
		} else if (StorageChecker.isInternalStorageLow()) {
			return null;
		} else {
			return fetchMessage(messageId, member);
		}
	}
}
