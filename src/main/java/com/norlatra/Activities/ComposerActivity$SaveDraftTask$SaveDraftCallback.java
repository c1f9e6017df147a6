package com.norlatra.Activities;

import android.text.TextUtils;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.listeners.TextListener;
import com.norlatra.util.MessageEnricher;

import java.util.ArrayList;

/**
 * Builds and stores the draft once the editor body has been converted to HTML, which arrives as
 * str. The database lock flag is held from the wait loop until every return below.
 */
class ComposerActivity$SaveDraftTask$SaveDraftCallback implements TextListener {
    final ComposerActivity$SaveDraftTask task;

    ComposerActivity$SaveDraftTask$SaveDraftCallback(ComposerActivity$SaveDraftTask task) {
        this.task = task;
    }

    @Override
    public void onTextSubmitted(String str) {
        // Wait until no other writer holds the database lock.
        while (M2WAppSettingWrapper.getIsLockedDB(this.task.activity)) {
        }
        // The flag is set before any read of stored messages. Both early returns below, and the
        // normal end, clear it again.
        M2WAppSettingWrapper.setIsLockedDB(this.task.activity, true);
        ComposerActivity composerActivity = this.task.activity;
        // The last-saved subject and body are recorded before the save is attempted. This happens
        // even when there is no account or drafts folder, so SaveDraftTask then treats the same
        // text as unchanged.
        composerActivity.lastSavedSubject = composerActivity.subjectEdit.getText().toString();
        ComposerActivity composerActivity2 = this.task.activity;
        composerActivity2.lastSavedBody = composerActivity2.richTextManager.getPlainText();
        MessageManager messageManager = new MessageManager(this.task.activity);
        Member member = this.task.activity.composerPresenter.getAccount();
        if (member == null) {
            M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
            return;
        }
        Message message = this.task.activity.composerPresenter.getDraftMessage();
        if (message != null) {
            // The previous id is taken before the message id may be replaced by the stored
            // session's id below.
            this.task.activity.setPreviousDraftId(message.getMessageId());
        }
        if (message == null) {
            message = new Message();
            // A new draft is registered with the activity right away, so later saves reuse this
            // object.
            this.task.activity.setDraftMessage(message);
        } else if (!TextUtils.isEmpty(message.getOriginalDraftSession())) {
            Message messageByDraftSession = messageManager.getMessageByDraftSession(this.task.activity, message.getOriginalDraftSession());
            // Keep the stored id only when it is a UUID; otherwise start a new draft session.
            if (messageByDraftSession == null || !messageByDraftSession.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                // The new session key is the current time in milliseconds, written as a decimal
                // string.
                message.setOriginalDraftSession(Long.toString(AppUtils.getCurrentTimeMillis().longValue()));
            } else {
                message.setMessageId(messageByDraftSession.getMessageId());
            }
            // Any stored copy for this session is deleted whether or not its id was reused. The
            // save below therefore replaces it rather than adding a second row.
            if (messageByDraftSession != null) {
                messageManager.deleteMessage(this.task.activity, messageByDraftSession, member);
            }
        } else {
            message.setOriginalDraftSession(Long.toString(AppUtils.getCurrentTimeMillis().longValue()));
        }
        MessageRecord draftsFolder = new FolderManager(this.task.activity).getDraftsFolder(this.task.activity, member.getMemberId());
        // Without a drafts folder, nothing is saved.
        if (draftsFolder == null || draftsFolder.getItemId() == null) {
            M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
            return;
        }
        String upperCase = this.task.activity.composerPresenter.getSendActionType().toString().toUpperCase();
        // The action NONE is stored as null. Any other action is stored as its upper-case name.
        message.setSendActionType(upperCase.equalsIgnoreCase(MessageManager.SendActionType.NONE.name()) ? null : upperCase);
        message.setHasAttachment(this.task.activity.composerPresenter.hasAttachments());
        message.setMsgFolderId(draftsFolder.getItemId());
        message.setMemberId(member.getMemberId());
        message.setFromEmail(member.getAccountEmail());
        message.setOriginalAccount(this.task.activity.getAccountEmailForSend());
        ComposerActivity composerActivity3 = this.task.activity;
        message.setToEmail(composerActivity3.joinRecipientEmails(composerActivity3.toAutoComplete.getObjects()));
        message.setIsFlagged(false);
        ComposerActivity composerActivity4 = this.task.activity;
        message.setCC(composerActivity4.joinEmails(composerActivity4.ccAutoComplete.getObjects()));
        ComposerActivity composerActivity5 = this.task.activity;
        message.setBCC(composerActivity5.joinEmails(composerActivity5.bccAutoComplete.getObjects()));
        message.setSubject(this.task.activity.subjectEdit.getText().toString());
        message.setBodyText(this.task.activity.richTextManager.getPlainText());
        message.setIsMsgSent(false);
        String bodyText = message.getBodyText();
        // The preview is the body trimmed first, then with newlines replaced by spaces and
        // carriage returns removed. For example, a 250-character body keeps its first 199
        // characters, while a 150-character body is kept whole.
        if (bodyText.length() >= 200) {
            message.setTrimPartBodyText(bodyText.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", ""));
        } else {
            message.setTrimPartBodyText(bodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
        }
        // The draft field is rewritten only when it already holds text. An empty draft stays
        // empty.
        if (!message.getDraft().isEmpty()) {
            message.setDraft(this.task.activity.richTextManager.getPlainText());
        }
        message.setBodyHTML(str);
        message.setPriority(this.task.activity.getPriority());
        // An alias id of -1 counts as no alias, and the stored alias is left as it was.
        if (this.task.activity.getSelectedAlias() != null && this.task.activity.getSelectedAlias().getAliasId() != -1) {
            message.setAlias(this.task.activity.getSelectedAlias().getAliasId());
        }
        // The client id is generated once and kept on every later save of the same message.
        if (TextUtils.isEmpty(message.getClientMessageId())) {
            message.setClientMessageId(MessageEnricher.generateUuid());
        }
        // The attachments are copied into new lists, so the filtering below never removes items
        // from the presenter's lists.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.task.activity.composerPresenter.getAttachments());
        ArrayList arrayList2 = new ArrayList();
        arrayList2.addAll(this.task.activity.composerPresenter.getInlineAttachments());
        if (this.task.activity.composerPresenter.hasAttachments()) {
            // Only attachments in uploading state 5 are kept with the draft.
            int i = 0;
            // After a removal the index steps back, so the element that shifted into slot i is
            // also checked.
            while (i < arrayList.size()) {
                if (((Attachment) arrayList.get(i)).getAttachmentUploadingState() != 5) {
                    arrayList.remove(i);
                    i--;
                }
                i++;
            }
            for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                if (((Attachment) arrayList2.get(i2)).getAttachmentUploadingState() != 5) {
                    arrayList2.remove(i2);
                    i2--;
                }
            }
            // If no uploaded attachment remains in either list and there are no existing
            // attachments, the flag set earlier is reset to false and a plain save is done.
            if (arrayList.size() != 0 || arrayList2.size() != 0 || this.task.activity.composerPresenter.getExistingAttachments().size() != 0) {
                ComposerActivity composerActivity6 = this.task.activity;
                messageManager.saveMessageWithAttachments(composerActivity6, message, arrayList, composerActivity6.composerPresenter.getExistingAttachments(), arrayList2, false);
                composerActivity6.setDraftMessage(message);
            } else {
                message.setHasAttachment(false);
                ComposerActivity composerActivity7 = this.task.activity;
                messageManager.saveMessage(composerActivity7, message, false);
                composerActivity7.setDraftMessage(message);
            }
        } else {
            ComposerActivity composerActivity8 = this.task.activity;
            messageManager.saveMessage(composerActivity8, message, false);
            composerActivity8.setDraftMessage(message);
        }
        ComposerActivity composerActivity9 = this.task.activity;
        // The saved id is read after the save and after the draft has been set on the activity.
        composerActivity9.setSavedDraftId(composerActivity9.composerPresenter.getDraftMessage().getMessageId());
        if (this.task.showSavedToast) {
            // The toast appears only when the task asks for it.
            this.task.activity.runOnUiThread(new ComposerActivity$SaveDraftTask$SaveDraftCallback$SaveDraftToastTask(this));
        }
        M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
    }
}
