/*
 * Moves a message into its owner's Drafts folder and saves it there. The account and the folder
 * are both looked up by the message's member id. A plain draft save is used when there are no
 * attachments, and the attachment-aware save otherwise. SendScheduler posts this at the front of
 * its queue in place of a waiting OutboxSaveTask.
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

public class ResendMessageTask implements Runnable {
	private Message message = null;
	private List<Attachment> embeddedAttachments = null;
	private List<Attachment> fileAttachments = null;
	private List<Attachment> linkedAttachments = null;

	public ResendMessageTask(Message message, List<Attachment> embeddedAttachments, List<Attachment> fileAttachments, List<Attachment> linkedAttachments) {
		this.message = message;
		this.embeddedAttachments = embeddedAttachments;
		this.fileAttachments = fileAttachments;
		this.linkedAttachments = linkedAttachments;
	}

	@Override
	public void run() {
		MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
		FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
		AccountRepository accountRepository = new AccountRepository();

		Member member = accountRepository.getByMemberId(message.getMemberId());

		MessageRecord folder = folderManager.getDraftsFolder(Mail2WorldApplication.getAppContext(), message.getMemberId());
		message.setMsgFolderId(folder.getItemId());

		// Null and empty lists count the same; the plain save runs only when all three are null or
		// empty, so a single linked attachment routes to saveDraftWithAttachments.
		if((embeddedAttachments == null || embeddedAttachments.isEmpty()) && (linkedAttachments == null || linkedAttachments.isEmpty()) &&
		(fileAttachments == null || fileAttachments.isEmpty())) {
			messageManager.saveDraft(Mail2WorldApplication.getAppContext(), member, message, "");
			return;
		}

		messageManager.saveDraftWithAttachments(Mail2WorldApplication.getAppContext(), member, message, "", embeddedAttachments, fileAttachments, linkedAttachments);
	}
}
