/*
 * Files a composed message in the sender's Outbox, stores it with its three attachment lists, and
 * hands the stored copy to SendMessagesService for delivery. The account is found by the message's
 * lower-cased from address, and the Outbox folder by that account's member id. SendScheduler keeps
 * one of these as its pending task and uses the getters to rebuild it as a draft save.
 */
package com.norlatra.sendmessage;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;

import java.util.List;

public class OutboxSaveTask implements Runnable {
	private Message message = null;
	private List<Attachment> embeddedAttachments = null;
	private List<Attachment> fileAttachments = null;
	private List<Attachment> linkedAttachments = null;
	private String sendActionType = null;

	public OutboxSaveTask(Message message, List<Attachment> embeddedAttachments,
						  List<Attachment> fileAttachments, List<Attachment> linkedAttachments, String sendActionType) {
		this.message = message;
		this.embeddedAttachments = embeddedAttachments;
		this.fileAttachments = fileAttachments;
		this.linkedAttachments = linkedAttachments;
		this.sendActionType = sendActionType;
	}

	public List<Attachment> getEmbeddedAttachments() {
		return embeddedAttachments;
	}

	public List<Attachment> getLinkedAttachments() {
		return linkedAttachments;
	}

	public List<Attachment> getFileAttachments() {
		return fileAttachments;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public void run() {
		AccountRepository accountRepository = new AccountRepository();
		Member member = accountRepository.getByEmail(message.getFromEmailLowerCase());
		MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
		FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());

		MessageRecord folder = folderManager.getOutboxFolder(Mail2WorldApplication.getAppContext(), member.getMemberId());
		message.setMsgFolderId(folder.getItemId());
		message.setFolderName("Outbox");
		message.setSendActionType(sendActionType);

		String bodyText = message.getBodyText();

		// Builds the list preview: a body of 200 or more characters keeps only its first 199 (a
		// 250-character body keeps indices 0 to 198), then in either case newlines become spaces
		// and carriage returns are dropped, so "a\r\nb" becomes "a b".
		if(bodyText.length() >= 200){
			bodyText = bodyText.substring(0, 199);
			message.setTrimPartBodyText(bodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
		} else{
			message.setTrimPartBodyText(bodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
		}

		messageManager.saveNewMessageWithAttachments(Mail2WorldApplication.getAppContext(), message, embeddedAttachments, fileAttachments, linkedAttachments, false);
		// The message is replaced by whatever getLastMessage returns, so the id handed to the send
		// service comes from the stored record, which is taken to be the one just saved.
		message = messageManager.getLastMessage();
		// Passing true asks the send service to play the sent sound and show a toast on success.
		SendMessagesService.startSending(message.getMessageId(), true);
	}
}
