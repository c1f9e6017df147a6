/*
 * Builds a draft message from the compose fields and wraps it in a MessageEntry for saving or
 * sending. doInBackground looks up the account's drafts folder. fillDraft then either creates a
 * new Message or reconciles the given draft with a stored one found by its draft session, and
 * overwrites its recipients, body, subject, priority and alias. The send action type stays as
 * passed unless a stored draft is matched, which switches it to DS. Errors such as a missing
 * drafts folder reach the subscriber's error callback.
 */
package com.norlatra.task;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.AliasRecord;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.batch.MessageEntry;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.Tools;
import com.norlatra.errors.PlainException;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.List;

public class DraftMessageTask extends ObservableTask<MessageEntry> {

    private MessageManager messageDb = null;

    private Member account = null;
    private Message draft = null;
    private MessageManager.SendActionType draftType = MessageManager.SendActionType.NONE;
    private List<Object> toList = null;
    private List<Object> ccList = null;
    private List<Object> bccList = null;
    List<Attachment> attachments;
    List<Attachment> embeddedAttachments;
    List<Attachment> deletedAttachments;
    private String bodyHtml;
    private String bodyText;
    private String subject;
    private long priority;
    private AliasRecord alias;
    private String originalAccount;
    private final boolean saveToSent;
    private boolean useTestRecipient;


    public DraftMessageTask(Member account, Message draft, List<Attachment> attachments, List<Attachment> embeddedAttachments, List<Attachment> deletedAttachments, MessageManager.SendActionType draftType, List<Object> toList, List<Object> ccList, List<Object> bccList, String bodyHtml, String bodyText, String subject, long priority, AliasRecord alias, String originalAccount, boolean saveToSent, boolean useTestRecipient, Message draftMessage) {
        this.account = account;
        this.draft = draft;
        this.attachments = attachments;
        this.embeddedAttachments = embeddedAttachments;
        this.deletedAttachments = deletedAttachments;
        this.draftType = draftType;
        this.toList = toList;
        this.ccList = ccList;
        this.bccList = bccList;
        this.bodyHtml = bodyHtml;
        this.bodyText = bodyText;
        this.subject = subject;
        this.priority = priority;
        this.alias = alias;
        this.originalAccount = originalAccount;
        this.saveToSent = saveToSent;
        this.useTestRecipient = useTestRecipient;
    }

    /**
     * Joins the e-mail of each entry with commas and no spaces. Two entries give their two
     * addresses separated by one comma, and an empty list gives an empty string. Each entry must
     * be a MailItem, or the cast throws.
     */
    private String joinAddresses(List<Object> addresses) {
        StringBuilder list = new StringBuilder();

        for (int i = 0; i < addresses.size(); i++) {
            MailItem item = (MailItem) addresses.get(i);
            list.append(item.getEmail());
            if (i != addresses.size() - 1) {
                list.append(",");
            }
        }

        return list.toString();
    }

    /**
     * Same joining rule as joinAddresses, used only for the To field.
     */
    private String joinRecipients(List<Object> recipients) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < recipients.size(); i++) {
            MailItem mailItem = (MailItem) recipients.get(i);
            stringBuilder.append(mailItem.getEmail());
            if (i != recipients.size() - 1) {
                stringBuilder.append(",");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Mutates the draft field and may change draftType, so it must run before either is read for
     * the MessageEntry.
     */
    private void fillDraft(MessageRecord folderDrafts) {
        messageDb = new MessageManager(Mail2WorldApplication.getAppContext());

        String accountEmail = account.getAccountEmail();

        if (draft == null) {
            draft = new Message();
        } else {
            if (draft == null || draft.getOriginalDraftSession() == null || draft.getOriginalDraftSession().isEmpty()) {
                // A draft without a session gets a fresh session id and keeps its own message id.
                draft.setOriginalDraftSession(Long.toString(Tools.nextSessionId()));
            } else {
                Message messageToAppend = messageDb.getMessageByDraftSession(Mail2WorldApplication.getAppContext(), draft.getOriginalDraftSession());
                // A stored message is reused only when it exists and its id has the UUID shape of
                // 8-4-4-4-12 word characters. Otherwise the draft starts a new session.
                if (messageToAppend == null || !messageToAppend.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {//Message Id format is not UUID format
                    draft.setOriginalDraftSession(Long.toString(Tools.nextSessionId()));
                } else {
                    // The draft takes over the stored message's id and original message id. Its
                    // reply and forward flags are read to decide the draft label before they are
                    // cleared.
                    draft.setMessageId(messageToAppend.getMessageId());
                    //Replied, forwarded or quoting drafts are marked with the draft label
                    if (draft.getIsReplied() || draft.getIsForwarded() || !draft.getOriginalText().isEmpty()) {
                        draft.setDraft(Mail2WorldApplication.getAppContext().getString(R.string.draft));
                    }
                    draft.setOriginalMsgId(messageToAppend.getOriginalMsgId());
                    draft.setIsReplied(false);
                    draft.setIsForwarded(false);
                    this.draftType = MessageManager.SendActionType.DS;
                }
            }
        }
        draft.setMsgFolderId(folderDrafts.getItemId());
        draft.setMemberId(account.getMemberId());
        draft.setFromEmail(accountEmail);
        if (useTestRecipient) {
            // When useTestRecipient is set, a fixed test recipient replaces the whole To list,
            // while CC and BCC still come from their lists.
            draft.setToEmail("helpdesk@mail.example");
        } else {
            draft.setToEmail(joinRecipients(toList));
        }

        draft.setIsFlagged(false);
        draft.setCC(joinAddresses(ccList));
        draft.setBCC(joinAddresses(bccList));
        draft.setSubject(subject);
        draft.setBodyText(bodyText);
        // A draft that already carries draft text has it replaced by the new body text, but only
        // when that body is not empty.
        if (!draft.getDraft().isEmpty() && !bodyText.isEmpty()) {
            draft.setDraft(bodyText);
        }
        draft.setBodyHTML(bodyHtml);
        draft.setPriority(priority);
        //trimmed part
        String trimPart = bodyText;
        String trimmedBodyText;
        // Builds a one-line preview. A body of 200 or more characters is cut to its first 199, for
        // example a 250-character body keeps 199. The result is then trimmed, line feeds become
        // spaces and carriage returns are dropped.
        if (trimPart.length() >= 200) {
            trimmedBodyText = trimPart.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", "");
        } else {
            trimmedBodyText = trimPart.trim().replaceAll("\n", " ").replaceAll("\r", "");
        }
        draft.setTrimPartBodyText(trimmedBodyText);
        // An alias id of -1 is skipped, which leaves whatever alias the draft already had.
        if (alias != null && alias.getRecordId() != -1) {
            draft.setAlias(alias.getRecordId());
        }

        draft.setOriginalAccount(originalAccount);
        draft.setDraftHTML("");

        // A client message id is generated only when empty, so a draft that is filled again keeps
        // the same id.
        if (TextUtils.isEmpty(draft.getClientMessageId())) {
            draft.setClientMessageId(MessageEnricher.generateUuid());
        }
    }

    @Override
    public MessageEntry doInBackground() {
        MessageRecord folderDrafts = new FolderManager(Mail2WorldApplication.getAppContext()).getDraftsFolder(Mail2WorldApplication.getAppContext(), account.getMemberId());
        // Without a drafts folder the draft has no folder id to take, so the task fails with
        // PlainException.
        if (folderDrafts == null) {
            throw new PlainException();
        }
        fillDraft(folderDrafts);

        return new MessageEntry(draft, saveToSent, draftType);
    }
}
