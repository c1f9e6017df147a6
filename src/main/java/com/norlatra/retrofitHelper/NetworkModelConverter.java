/*
 * Static converters that copy fields from the netModel types into the app's Model types:
 * attachments, account quotas, folders and messages. Each method builds a new target object, sets
 * only some of its fields from the source and returns it. No state is shared between calls. Some
 * IDs are lower-cased on the way in, so a null ID at those points throws NullPointerException. The
 * exception is toMessage(ResMessage), which checks both its input and its IDs for null first.
 */
package com.norlatra.retrofitHelper;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Quotas;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.File;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderDetail;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;

import org.apache.commons.lang3.StringEscapeUtils;

public class NetworkModelConverter {

    /**
     * Copies only the ID, the thumbnail URL and the download URL. MIME type, file name and size
     * keep whatever defaults a new Attachment has, unlike the InitialAttach overload below.
     */
    public static Attachment toAttachment(File attach) {
        Attachment cacheAttach = new Attachment();
        cacheAttach.setServerId(attach.getFileID());
        cacheAttach.setThumbnailUrl(attach.getThumbURL());
        cacheAttach.setLink(attach.getDownloadURL());
        return cacheAttach;
    }

    /**
     * Reads the mail and drive sub-objects for quota and usage. A null quota, or a null result
     * from getMail() or getDrive(), throws NullPointerException. Only these four fields of the new
     * Member are set.
     */
    public static Member toAccount(Quotas quota) {
        Member cacheAccount = new Member();
        cacheAccount.setMailboxQuota(quota.getMail().getQuota());
        cacheAccount.setMailboxUsed(quota.getMail().getUsed());

        cacheAccount.setFileQuota(quota.getDrive().getQuota());
        cacheAccount.setFileUsed(quota.getDrive().getUsed());

        return cacheAccount;
    }

    public static MessageRecord toFolder(FolderDetail folderDetails) {
        MessageRecord cacheFolder = new MessageRecord();

        cacheFolder.setFolderName(folderDetails.getFolderName());
        // Lower-cased, so IDs that differ only by case, such as "INBOX" and "inbox", become the
        // same item ID. A null folder ID throws here.
        cacheFolder.setItemId(folderDetails.getFolderID().toLowerCase());
        cacheFolder.setCreateDate(folderDetails.getCreateDate());
        cacheFolder.setMessageCount(folderDetails.getMessageCount());
        cacheFolder.setNewMessageCount(folderDetails.getNewMessageCount());

        return cacheFolder;
    }

    /**
     * A straight field-by-field copy. Unlike toMessage(ResMessage), it does not lower-case the
     * message or client IDs, so they keep the casing the source gives them.
     */
    public static Message toMessage(InitialMessage initMessage) {
        Message cacheMessage = new Message();

        cacheMessage.setMessageId(initMessage.getId());
        cacheMessage.setMsgFolderId(initMessage.getMwFolderid());

        cacheMessage.setSummary(initMessage.getSummary());
        cacheMessage.setContent(initMessage.getContent());

        cacheMessage.setFromName(initMessage.getMwFrom());
        cacheMessage.setFromEmail(initMessage.getMwFromemail());

        cacheMessage.setToEmail(initMessage.getMwTo());
        cacheMessage.setCC(initMessage.getCc());
        cacheMessage.setBCC(initMessage.getBcc());
        cacheMessage.setSubject(initMessage.getTitle());

        cacheMessage.setPartBodyText(initMessage.getMwSnippet());

        cacheMessage.setIsRead(initMessage.getMwRead());
        cacheMessage.setIsReplied(initMessage.getMwReply());
        cacheMessage.setIsForwarded(initMessage.getMwForward());
        cacheMessage.setIsFollowuped(initMessage.getMwFollowup());
        cacheMessage.setHasAttachment(initMessage.getMwAttachment());

        cacheMessage.setDateIssued(initMessage.getIssued());
        cacheMessage.setDateUpdated(initMessage.getUpdated());
        cacheMessage.setDateReceived(initMessage.getMwReceived());

        cacheMessage.setPriority(initMessage.getMwPriority());
        cacheMessage.setColorFlag(initMessage.getMwColorflag());
        cacheMessage.setColorCode(initMessage.getMwColorcode());
        cacheMessage.setLength(initMessage.getMwLength());
        cacheMessage.setClientMessageId(initMessage.getClientMessageId());

        // The snooze date is taken from the received date, the same value passed to
        // setDateReceived above.
        cacheMessage.setDateSnoozed(initMessage.getMwReceived());
        return cacheMessage;
    }

    /**
     * The ID is lower-cased, and a null ID throws. The summary and content hold HTML-escaped URLs,
     * which are unescaped here, so "&amp;" becomes "&".
     */
    public static Attachment toAttachment(InitialAttach metaAttach) {
        Attachment cacheAttachment = new Attachment();

        cacheAttachment.setServerId(metaAttach.getId().toLowerCase());
        cacheAttachment.setThumbnailUrl(StringEscapeUtils.unescapeHtml4(metaAttach.getSummary()));
        cacheAttachment.setLink(StringEscapeUtils.unescapeHtml4(metaAttach.getContent()));

        cacheAttachment.setMimeType(metaAttach.getMwContenttype());
        cacheAttachment.setOriginalFileName(metaAttach.getTitle());
        // The long literal makes the product a long. A source size of 3 is stored as 3072, which
        // treats the source value as units of 1024.
        cacheAttachment.setSize(metaAttach.getMwSize() * 1024L);

        return cacheAttachment;
    }

    /**
     * A null input returns an empty Message instead of throwing. Only the two IDs are copied, each
     * lower-cased and set only when non-null, so a missing ID leaves that field at its default.
     */
    public static Message toMessage(ResMessage resMessage) {
        Message cacheMessage = new Message();
        if (resMessage == null)
            return cacheMessage;

        String messageId = resMessage.getMessageId();
        if (messageId != null)
            cacheMessage.setMessageId(messageId.toLowerCase());

        String clientMessageId = resMessage.getClientMessageId();
        if (clientMessageId != null)
            cacheMessage.setClientMessageId(clientMessageId.toLowerCase());

        return cacheMessage;
    }
}
