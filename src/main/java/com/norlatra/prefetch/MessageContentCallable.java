/*
 * Downloads the full content of one stored message and writes it into the local message tables.
 * call() loads the row by id and hands it to downloadContent, turning the expected failure
 * exceptions into a null result. downloadContent checks the account and the network, then requests
 * the details from the server. It copies the returned fields onto the stored row and saves the
 * body text and HTML, storing oversized bodies through separate truncated updates. A failed
 * request is mapped, through the HTTP status and the API error code, to deleting the row, setting
 * its download marker, or throwing one of several unchecked exceptions.
 */
package com.norlatra.prefetch;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.ApiErrorParser;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.AccountMissingException;
import com.norlatra.errors.MessageMissingException;
import com.norlatra.errors.MessageNotFoundException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.SmtpException;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import org.json.JSONException;

public class MessageContentCallable implements Callable<Message> {

    /**
     * The row that call() loads; fixed for the life of the instance.
     */
    private String messageId;
    private final MessageDBWrapper messageDb;
    private final SearchMessageDBWrapper searchDb;
    public static final String TAG = MessageContentCallable.class.getName();

    public MessageContentCallable(String messageId) {
        this.messageId = messageId;
        // Each instance builds its own wrappers; the search wrapper is only used when
        // downloadContent gets isSearchObject true.
        messageDb = new MessageDBWrapper();
        searchDb = new SearchMessageDBWrapper();
    }

    /**
     * Overwrites the stored row's metadata and its draft and original parts with the server copy,
     * but not BodyHTML or BodyText, which downloadContent sets by size afterwards. The draft
     * session is cleared, and initBodyHtml runs before the enricher. DateUpdated is stamped with
     * the current time.
     */
    private void copyMessageFields(Message dbMessage, Message message, MessageEnricher enricher) {
        dbMessage.setFromName(message.getFromName());
        dbMessage.setMemberId(message.getMemberId());
        dbMessage.setMsgFolderId(message.getMsgFolderId());
        dbMessage.setOriginalDraftSession("");
        dbMessage.setToEmail(message.getToEmail());
        dbMessage.setCC(message.getCC());
        dbMessage.setBCC(message.getBCC());
        dbMessage.setIsRead(message.getIsRead());
        dbMessage.setHasAttachment(message.getHasAttachment());
        dbMessage.setIsAttachmentInfoDownloaded(message.getIsAttachmentInfoDownloaded());
        dbMessage.setIsForwarded(message.getIsForwarded());
        dbMessage.setIsReplied(message.getIsReplied());
        dbMessage.setIsFlagged(message.getIsFlagged());
        dbMessage.setPriority(message.getPriority());
        dbMessage.setPartBodyText(message.getPartBodyText());
        Logger.logVerbose("devcppSnippetContent", "DownloadMsgContentTask -> setPartBodyText ->" + message.getPartBodyText() + ";");
        dbMessage.setDraft(message.getDraft());
        dbMessage.setDraftHTML(message.getDraftHTML());
        dbMessage.setOriginalText(message.getOriginalText());
        dbMessage.setOriginalHTML(message.getOriginalHTML());
        dbMessage.setEntryId(message.getEntryId());
        dbMessage.setIsContentLoaded(message.getIsContentLoaded());
        dbMessage.setIsRequestReceipt(message.getIsRequestReceipt());
        dbMessage.setDispNotificationTo(message.getDispNotificationTo());
        dbMessage.initBodyHtml();
        enricher.prepareMessage(dbMessage);
        dbMessage.setDateUpdated(AppUtils.getCurrentTimeMillis());
        dbMessage.setSendActionType(message.getSendActionType());
    }

    /**
     * Deletes from the main message table only, with a fresh wrapper.
     */
    private void deleteMessage(String messageId) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        wrapper.removeByID(messageId);
    }

    private BaseMessageDBWrapper<Message> selectDb(boolean isSearchObject) {
        return isSearchObject ? searchDb : messageDb;
    }

    /**
     * Only 404 and 500 bodies are parsed for an API error code; every other status throws
     * NoInternetException.
     */
    private void handleErrorResponse(int responseCode, String responseBody, String messageId) {
        if (HttpURLConnection.HTTP_NOT_FOUND == responseCode || HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
            handleJsonError(responseBody, messageId);
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * A JSONException from parsing is only logged, so no exception leaves here and the caller
     * returns null.
     */
    private void handleJsonError(String responseBody, String messageId) {
        try {
            String errorCode = ApiErrorParser.getApiErrorCode(responseBody);
            handleServerErrorCode(errorCode, messageId);
        } catch (JSONException ex) {
            Logger.logErrorWithCause(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Sets the main table's download marker for this id to 2; the search table is not touched.
     */
    private void markContentDownloaded(String messageId) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        wrapper.markIsMessageContentWasDownloaded(messageId, 2);
    }

    /**
     * Each branch throws. For -6003.1 the local row is deleted first, and for -6003.2 and -6003.3
     * its download marker is set first. -6003 and -6013 change nothing in the database, and any
     * other code, including null, gives NoInternetException.
     */
    private void handleServerErrorCode(String errorCode, String messageId) {
        if ("-6003.1".equals(errorCode)) {
            deleteMessage(messageId);
            throw new MessageMissingException();
        } else if ("-6003.3".equals(errorCode)
                || "-6003.2".equals(errorCode)) {
            markContentDownloaded(messageId);
            throw new MessageNotFoundException();
        } else if ("-6003".equals(errorCode)) {
            throw new MessageNotFoundException();
        } else if ("-6013".equals(errorCode)) {
            throw new SmtpException();
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * Returns the longest prefix whose UTF-8 size fits maxContentSizeMaxBytes. It counts 1 byte up
     * to U+007F, 2 up to U+07FF, 4 for a surrogate pair and 3 otherwise. Example: with limit 5,
     * "aé€" counts 1, then 3, then 6, so "aé" is returned. An empty string is returned as is.
     */
    private String truncateUtf8(final String s, int maxContentSizeMaxBytes) {
        int count = 0;
        int i = 0;
        for (; i < s.length(); i++) {

            // ASCII range (1 byte per char).
            char ch = s.charAt(i);
            int increase;
            if (ch <= 0x007f) {
                count++;
                increase = 0;
            }
            // Non-ASCII, up to 11 bits.
            else if (ch <= 0x07ff) {
                count += 2;
                increase = 0;
            }
            // Surrogate pair (2 chars to represent 21 bits).
            else if (0xd800 <= ch && ch <= 0xdfff) {
                count += 4;
                increase = 1;
            }
            // Non-ASCII, 12-16 bits.
            else {
                count += 3;
                increase = 0;
            }

            if (count > maxContentSizeMaxBytes) {
                return s.substring(0, i);
            }

            // For a surrogate this skips the second char, so the pair is counted once and a cut at
            // i never splits it.
            i += increase;
        }
        return s;
    }

    /**
     * Writes to the search table when isSearchObject is true, and to the main table in every case.
     */
    private void saveBodyText(String preBodyText, Message message, boolean isSearchObject) {
        if (isSearchObject) searchDb.updateMessBodyText(preBodyText, message.getMessageId());
        messageDb.updateMessBodyText(preBodyText, message.getMessageId());
    }

    /**
     * Same pattern as saveBodyText: the search table is optional, the main table always written.
     */
    private void saveBodyHtml(String preBodyHtml, String messageId, boolean isSearchObject) {
        if (isSearchObject) searchDb.updateMessHtml(preBodyHtml, messageId);
        messageDb.updateMessHtml(preBodyHtml, messageId);
    }

    /**
     * The whole row goes to the search table only for search objects and to the main table every
     * time.
     */
    private void saveContent(Message message, boolean isSearchObject) {
        if (isSearchObject) searchDb.updateMessageContent(message);

        messageDb.updateMessageContent(message);
    }

    @Override
    public Message call() throws Exception {
        Logger.logVerbose("DownloadMessageFullContent", "Downloading message " + messageId);
        MessageDBWrapper wrapper = new MessageDBWrapper();
        // An id with no stored row makes call() return null without any request.
        Message message = wrapper.getByID(messageId);
        // SmtpException and any unchecked exception not listed below leave call() and end up in
        // the executor's future.
        try {
            if (message != null) {
                // Passes false, so only the main message table is read and written.
                return downloadContent(message, false);
            }
        } catch (AccountMissingException | MessageMissingException ex) {
            // When mesage or accuont are not found -> return without saving anything
        } catch (MessageNotFoundException ex) {
            Logger.logVerbose(TAG, "No found message");
        } catch (NoInternetException ex) {
            Logger.logVerbose(TAG, "No finternet connection");
        }
        return null;
    }

    public Message downloadContent(Message message, boolean isSearchObject) {

        AccountRepository accountRepository = new AccountRepository();
        // The account is looked up by the message's own member id, not by the active account.
        Member account = accountRepository.getByMemberId(message.getMemberId());

        if (account == null)
            throw new AccountMissingException();

        MessageEnricher mEnricher = new MessageEnricher();
        // Offline is reported by throwing, which call() turns into null after logging.
        if (!BasicsNetworkWrapper.isInternetConnected())
            throw new NoInternetException();

        MessageNetworkWrapper messageWrapper = new MessageNetworkWrapper();

        Message dbmsg;
        boolean messageIsRead = message.getIsRead();
        // The folder name "Drafts" selects the draft request and the DS send action type below.
        boolean isDraft = "Drafts".equals(message.getFolderName());

        // Thread.interrupted also clears the flag; a cancelled task stops here before the network
        // request.
        if (Thread.interrupted()) {
            return null;
        }

        // The outcome is read back from messageWrapper afterwards: the parsed message on success,
        // otherwise the status code and body.
        boolean result = messageWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), message.getMessageId(), account.getAccountEmail(), account.getAlias(), message.getMemberId(), messageIsRead, isDraft);

        if (result) {
            Message requestedMessage = messageWrapper.getRequestedMessage();

            if (isDraft)
                requestedMessage.setSendActionType(MessageManager.SendActionType.DS.name());
            // Reads the stored row without its big fields, from the search or main table. If there
            // is no row, the server copy is returned without being saved.
            if ((dbmsg = selectDb(isSearchObject).getByIDWithoutBigFields(requestedMessage.getMessageId())) != null) {
                copyMessageFields(dbmsg, requestedMessage, mEnricher);
                String prebodyText = "";
                String prebodyHtml = "";
                // Size is measured with getBytes in the default charset. A body over 150000 bytes
                // is not set on dbmsg; its prefix of at most 500000 UTF-8 bytes is saved by its
                // own update instead. Example: a 200000-byte body is over 150000 but under 500000,
                // so truncateUtf8 returns it whole.
                int messBodyHtmSize = requestedMessage.getBodyHTML().getBytes().length;
                if (messBodyHtmSize > 150000) {
                    prebodyHtml = truncateUtf8(requestedMessage.getBodyHTML(), 500000);
                } else {
                    dbmsg.setBodyHTML(requestedMessage.getBodyHTML());
                }

                if (requestedMessage.getBodyText().getBytes().length > 150000) {
                    prebodyText = truncateUtf8(requestedMessage.getBodyText(), 500000);
                } else {
                    dbmsg.setBodyText(requestedMessage.getBodyText());
                }

                // The truncated bodies are written after this, so they are the last writes to
                // those fields.
                saveContent(dbmsg, isSearchObject);
                // getTrimmedLength skips empty or whitespace-only prefixes, including the empty
                // default left when the body was small enough.
                if (TextUtils.getTrimmedLength(prebodyText) > 0) {
                    saveBodyText(prebodyText, dbmsg, isSearchObject);
                }
                if (TextUtils.getTrimmedLength(prebodyHtml) > 0) {
                    saveBodyHtml(prebodyHtml, dbmsg.getMessageId(), isSearchObject);
                }
            } else {
                // The server copy is returned as is, and neither table is written.
                dbmsg = requestedMessage;
            }
        } else {
            // Every path here throws, except a JSON parse failure, after which null is returned.
            handleErrorResponse(messageWrapper.getResponseCode(), messageWrapper.getResponseStr(), message.getMessageId());
            return null;
        }
        return dbmsg;
    }
}
