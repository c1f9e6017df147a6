/*
 * Combiner for SearchRepositoryImpl.updateMessage: on each call it builds a MessageManager, passes
 * the constructor's message and flag to markMessagesRead and then to markMessagesReadLocally, and
 * returns that same message.
 */
package com.norlatra.search;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;

import rx.functions.Func2;

public final class MessageStateUpdater implements Func2<Message, Boolean, Message> {
	public final boolean allAccounts;
	public final Message message;
	public MessageStateUpdater(boolean allAccounts, Message message) {
		this.allAccounts = allAccounts;
		this.message = message;
	}

	@Override
	public Message call(Message input, Boolean allAccountsFlag) {
		Message message = this.message;
		MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
		messageManager.markMessagesRead(Mail2WorldApplication.getAppContext(),
				allAccounts, message);
		messageManager.markMessagesReadLocally(Mail2WorldApplication.getAppContext(),
				allAccounts, message);
		return message;
	}
}
