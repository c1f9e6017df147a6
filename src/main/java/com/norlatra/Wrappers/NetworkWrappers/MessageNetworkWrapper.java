/*
 * Wraps the mail server's message endpoints: folder listing and quick filters, search, message
 * details and metadata, attachment lists, sending, saving drafts, emptying a folder, and blocking
 * or unblocking senders. Each public send* method checks connectivity first. It then builds a
 * Retrofit Call through a private get*Call helper, runs it synchronously with execute(), and asks
 * NotAuthorizedUserInterceptor whether the status code meant an authorisation failure. Most
 * results are not returned; they are stored in three fields that callers read through
 * getListOfMessages, getListOfAttachments or getRequestedMessage after the boolean result comes
 * back. Failures post a text to getErrorMsgCollector(). Server models are normalised by
 * prepareMessage, updateMess and updateAttach, and attachments that arrive with message details
 * are also written to the local database.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Criterias;
import com.norlatra.retrofitHelper.netModel.allAccountMode.FilterResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Search;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockedSenders;
import com.norlatra.retrofitHelper.netModel.messageModel.Common;
import com.norlatra.retrofitHelper.netModel.messageModel.Entry;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.search.SearchPresenter;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Relies on BasicsNetworkWrapper for deviceId, pushDeviceId, the responseCode and responseStr
 * fields, createApi, createApiForAllAccounts, the error collector and handleConnectionError. The
 * result fields are plain instance state with no synchronisation, so two requests running at once
 * on one instance overwrite each other's results. Because every request uses the blocking
 * execute(), the public methods have to be called off the Android main thread.
 */
public class MessageNetworkWrapper extends BasicsNetworkWrapper {
    public static final String TAG = MessageNetworkWrapper.class.getName();

    /**
     * Holds the messages from the last successful sendFolderMessagesListRequest or
     * sendSearchMessagesListRequest. Both of those, and sendFolderMessagesListQuickFilterRequest,
     * reset it to null on entry, so it is null after any failure of theirs.
     */
    private List<Message> m_arrListOfMessages = null;

    /**
     * Filled only by sendMessageAttachmentsListRequest, which first resets it to null. When it is
     * set, it always holds at least one attachment, because an empty server list is reported as an
     * error instead.
     */
    private List<Attachment> m_arrListOfAttachments = null;

    /**
     * Set by the details, metadata, send and both draft requests. sendMetadataOfMessage does not
     * clear it on entry, so after a failure there the value from an earlier request remains.
     * sendSaveMessageToDraftsRequest clears it only after the connectivity check.
     */
    private Message m_requestedMessage = null;

    /**
     * Converts each server attachment entry into a local Attachment tagged with the message id
     * exactly as passed, without lowercasing. Each entry gets attachment number 1 and the defaults
     * from prepAttach. An empty feed yields an empty list, which sendMessageAttachmentsListRequest
     * treats as a failure.
     */
    private ArrayList<Attachment> getAttachments(String messageId, ArrayList<InitialAttach> listOfAttachments) {
        ArrayList<Attachment> arrUpdatedListOfAttachments = new ArrayList<>();

        Attachment currentAttachment;

        for(InitialAttach attachment : listOfAttachments){

            currentAttachment = NetworkModelConverter.toAttachment(attachment);
            currentAttachment.setMessageId(messageId);
            currentAttachment.setAttachmentNumber(1);
            // prepAttach runs after the converter, so its download, upload and type states replace
            // whatever NetworkModelConverter filled in.
            prepAttach(currentAttachment);
            arrUpdatedListOfAttachments.add(currentAttachment);

        }

        return arrUpdatedListOfAttachments;
    }

    /**
     * Builds the request that empties one system folder. The request covers one account or all
     * enabled accounts, chosen by whether the member found for memberId carries an id.
     */
    private Call<AllAccountResponseBody> getEmptyRequestRootModelCall(Context context
            , long memberId
            , String folderSysName) {

        AccountRepository accountRepository = new AccountRepository();
        List<AccountRequest> requestAccountsList = new ArrayList<AccountRequest>();
        Member accountForEmptyPost = accountRepository.getByMemberId(memberId);
        // A member without an id leads to a request naming every enabled account. Otherwise only
        // the looked-up account is sent. The server then returns one AccountResponse per requested
        // account, which sendEmptyFolderRequest walks.
        if(accountForEmptyPost.hasNoMemberId()){
            List<Member> accountsArr = accountRepository.getEnabledAccounts();
            for(Member member : accountsArr){
                requestAccountsList.add(new AccountRequest(member));
            }
        }else{
            requestAccountsList.add(new AccountRequest(accountForEmptyPost));
        }

        AllAccountRequestBody rootSearchModel = new AllAccountRequestBody();
        Options options = new Options();
        options.setFolderSysName(folderSysName);
        rootSearchModel.setRequestAccounts(requestAccountsList);
        rootSearchModel.setOptions(options);
        // The same body object is passed both to createApiForAllAccounts and to the endpoint call.
        return createApiForAllAccounts(context, rootSearchModel).sendEmptyFolderRequest(rootSearchModel, "1", deviceId);
    }

    /**
     * Requests the attachment list of one message for a single account. The fixed arguments ("1",
     * "unix") are passed to the endpoint unchanged.
     */
    private Call<RootAttachModel> getRootAttachModelCall(Context context, long memberId, String messageServerId, String email
            , String folderSysName) {

        return createApi(context, memberId).sendMessageAttachmentsListRequest(email, messageServerId, "1", deviceId
                , pushDeviceId, folderSysName, "unix");

    }

    /**
     * One of two metadata overloads. This one takes memberId before folderSysName and has no
     * slow-retry flag; sendMetadataOfMessage uses it, while sendMessageDetailsRequest uses the
     * six-argument overload near the end of the class.
     */
    private Call<RootMetadataModel> getRootMetadataModelCall(Context context, String messageServerId, String email
            , long memberId, String folderSysName) {

        return createApi(context, memberId).sendMetadataOfMessage(messageServerId, folderSysName, email, "unix"
                , "1", "1", "1", "0", "1", deviceId, pushDeviceId);

    }

    /**
     * Sends a fully built search body; sendSearchMessagesListRequest uses it. The eleven-argument
     * overload further down builds its own body for folder listing and quick filters.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context context, AllAccountRequestBody body) {
        return createApiForAllAccounts(context, body).sendSearchMessagesListRequestAllAcc("1", deviceId, body);
    }

    /**
     * Builds the save-to-draft call without attachment lists or an original account. It is used by
     * sendSaveMessageToDraftsRequest. The overload at the end of the class adds those extras.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context context
            , String userEmail
            , String token
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {

        String sendCopyParam = "";
        // Boolean options travel as query values: "1" when set and an empty string otherwise. For
        // example, isReadReceipt=true with needConfirmDelivery=false gives sendCopy "1" and
        // processByMemberId "".
        if(isReadReceipt){
            sendCopyParam = "1";
        }

        String processByMemberIdParam = "";
        if(needConfirmDelivery){
            processByMemberIdParam = "1";
        }

        // The message built here has no upload, original or drive attachment lists and no original
        // account, even when hasAttachFlag is true. Only the flag reaches the server.
        RootMetadataModel sendMessageModel = prepareRequestModel(memberId, messageId, senderName, fromEmailLowerCase
                , toEmailLowerCase, mCCLowerCase, mBCCLowerCase, subject, bodyPartText, bodyHTML, hasAttachFlag
                , isForwardedMsg, isRepliedMsg, isFlagged, priority, entryId, headers, originalAccountId
                , requestReceipt, requestDeliveryReceipt, clientMessageId);

        return createApi(context, memberId).sendSaveMessageToDraftsRequest(sendMessageModel, userEmail, "1", deviceId
                , pushDeviceId, token, "1", sendCopyParam, processByMemberIdParam);

    }

    private Call<SendMessageRootModel> getSendMessageCall(Context context
            , String userEmail
            , String token
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , List<Attachment> uploadAttachList
            , List<Attachment> origAttachList
            , List<Attachment> driveAttachList
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , String originalAccount
            , String accessgroup
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {
        String originalMessageIdParam = "";
        // originalMessageIdParam is "1" only when an original account string is present. This is
        // the same test prepareToDraftWithAttachMess uses to copy the account and its token into
        // the message.
        if(!TextUtils.isEmpty(originalAccount)){
            originalMessageIdParam = "1";
        }

        String sendCopyParam = "";
        if(isReadReceipt){
            sendCopyParam = "1";
        }

        String processByMemberIdParam = "";
        if(needConfirmDelivery){
            processByMemberIdParam = "1";
        }

        Message mess = prepareMessageForReq(memberId, messageId, senderName, fromEmailLowerCase
                , toEmailLowerCase, mCCLowerCase, mBCCLowerCase, subject, bodyPartText, bodyHTML, hasAttachFlag
                , isForwardedMsg, isRepliedMsg, isFlagged, priority, entryId, headers, originalAccountId
                , requestReceipt, requestDeliveryReceipt, clientMessageId);

        // Attachment lists and original-account data are added to the message here. This may throw
        // NullPointerException for a drive attachment whose owner is not found. Since
        // sendMessageToServer builds the call before its try block, that exception reaches the
        // caller of sendMessageToServer.
        prepareToDraftWithAttachMess(uploadAttachList, origAttachList, driveAttachList, originalAccount
                , accessgroup, mess);
        RootMetadataModel sendMessageModel = new RootMetadataModel();
        sendMessageModel.setMessage(mess);

        Mail2WorldApi api = createApi(context, memberId);

        // The device's current UTC offset is converted from milliseconds to whole minutes. For
        // example, UTC+2 gives 7200000 ms and "120", and UTC-5:30 gives "-330". Because the offset
        // is taken for the current instant, daylight saving is included.
        String timZoneOffset = Long.toString(TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
        // The app language id is sent as is, except "iw", which is replaced by "he". This call
        // passes AppUtils.getDeviceIdentifier(context) rather than the deviceId field the other
        // endpoints use.
        return api.sendMessage(sendMessageModel, userEmail, token, "1", "1", "unix", "json", originalMessageIdParam, sendCopyParam,
                processByMemberIdParam, M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId().equals("iw") ? "he" : M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId(), timZoneOffset, "1", AppUtils.getDeviceIdentifier(context));
    }

    /**
     * Unblock counterpart of getVoidCall. The body from prepareBlockRequestRootModel, with
     * memberId added, is sent with the account's address and token.
     */
    private Call<Void> getUnblockVoidCall(Context context, String fromMailAddress, String token, long memberId, BlockRequestRootModel blockRequestRootModel) {
        return createApi(context, memberId).sendUnblockMultipleSenderRequest(blockRequestRootModel, fromMailAddress, "1", deviceId, pushDeviceId, token, "1");
    }

    /**
     * Block request for one account. The body carries the token and the entry list built by
     * prepareBlockRequestRootModel.
     */
    private Call<Void> getVoidCall(Context context, String email, String token, long memberId, BlockRequestRootModel blockRequestRootModel) {
        return createApi(context, memberId).sendBlockMultipleSenderRequest(blockRequestRootModel, email, "1", deviceId, pushDeviceId, token, "1");
    }

    /**
     * Resets an attachment to the state of a freshly received server attachment: not downloaded,
     * upload state unknown, type original. It also derives the extension from the original file
     * name. Issued and updated come from two separate clock reads, so they can differ slightly.
     */
    private void prepAttach(Attachment attachment) {
        attachment.setIssued(AppUtils.getCurrentTimeMillis());
        attachment.setUpdated(AppUtils.getCurrentTimeMillis());
        attachment.setExtension(FileUtils.getFileExtension(attachment.getOriginalFileName()));
        attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UNKNOWN);
        attachment.setAttachmentType(Attachment.TYPE_ATTACHMENT_ORIGINAL);

    }

    /**
     * Builds the shared block and unblock body. The token goes into the Common part and each
     * address or domain becomes one Entry.
     */
    private BlockRequestRootModel prepareBlockRequestRootModel(String token, String[] emailsOrDomain) {

        BlockRequestRootModel rootModel = new BlockRequestRootModel();
        BlockedSenders blockedSenders = new BlockedSenders();
        Common common = new Common();
        common.setToken(token);
        List<Entry> entryList = new ArrayList<>();
        for (String emailOrDomain : emailsOrDomain) {
            if (emailOrDomain != null && !emailOrDomain.isEmpty()) {
                Entry entry = new Entry();
                entry.setEmailOrDomain(emailOrDomain);
                entryList.add(entry);
            }
        }
        blockedSenders.setCommon(common);
        blockedSenders.setEntry(entryList);

        rootModel.setBlockedSenders(blockedSenders);

        return rootModel;
    }

    /**
     * Turns a details response into a fully loaded message. It first applies prepareMessage, then
     * unescapes the draft and original bodies, marks the content as loaded, and stores any
     * attachments that arrived with it. UnsupportedEncodingException comes from prepareMessage.
     */
    private Message prepareDetailMessage(Context context, RootMetadataModel response) throws UnsupportedEncodingException {
        Message messageDetail = prepareMessage(response);
        // prepareMessage unescapes only the body, part-body and draft fields, so the draft HTML
        // and original text and HTML are unescaped here.
        messageDetail.setDraftHTML(
                StringEscapeUtils.unescapeHtml4(messageDetail.getDraftHTML()));
        messageDetail.setOriginalText(
                StringEscapeUtils.unescapeHtml4(messageDetail.getOriginalText()));
        messageDetail.setOriginalHTML(
                StringEscapeUtils.unescapeHtml4(messageDetail.getOriginalHTML()));

        // Overrides the 0 that prepareMessage sets, because this path has the full content.
        messageDetail.setIsContentLoaded(1);

        String currentServerMessageId = messageDetail.getMessageId();

        // getListOfAttach() has to be non-null here. The attachment path both sets the
        // has-attachment flag and writes rows to the database, while the empty path clears both
        // flags.
        if (!messageDetail.getListOfAttach().isEmpty()) {

            messageDetail.setHasAttachment(true);
            AttachmentsDBWrapper attachmentDBWrapper = new AttachmentsDBWrapper();

            for ( Attachment attachment : messageDetail.getListOfAttach() ) {
                // Every attachment is passed index 0, so updateAttach numbers each of them 1. Each
                // one is inserted into the attachments table unless a row for the same message and
                // server id already exists.
                updateAttach(messageDetail, currentServerMessageId, 0, attachmentDBWrapper, attachment);
            }

            // Attachment info came with the message details, so mark it as downloaded
            messageDetail.setIsAttachmentInfoDownloaded(true);
        } else {
            messageDetail.setHasAttachment(false);
            messageDetail.setIsAttachmentInfoDownloaded(false);
        }
        return messageDetail;
    }

    /**
     * Flattens an all-accounts response into one list, account by account, keeping the server
     * order within each account. Every message is tagged with the member id of the account it came
     * from and normalised by updateMess.
     */
    private ArrayList<Message> prepareFolderMessages(AllAccountResponseBody body, String folderSysNameOrId) throws UnsupportedEncodingException {

        ArrayList<Message> updatedListOfMessages = new ArrayList<>();

        for (AccountResponse response : body.getAccounts()) {
            for (MessageAllAccModel currentMessage : response.getData().getMessages()) {
                Message updatedMessage = new Message(currentMessage);
                // updateMess sets the same member id again, so this line only matters if
                // updateMess changes.
                updatedMessage.setMemberId(response.getMemberId());
                updateMess(response.getMemberId(), updatedMessage);
                updatedListOfMessages.add(updatedMessage);
            }
        }
        return updatedListOfMessages;
    }

    /**
     * Converts a list of InitialMessage objects for a single member and normalises each one with
     * updateMess, in input order.
     */
    private ArrayList<Message> prepareInitMessages(List<InitialMessage> list, long memberId) throws UnsupportedEncodingException {
        ArrayList<Message> updatedListOfMessages = new ArrayList<>();
        for (InitialMessage currentMessage : list) {
            Message updatedMessage = NetworkModelConverter.toMessage(currentMessage);
            updateMess(memberId, updatedMessage);
            updatedListOfMessages.add(updatedMessage);
        }
        return updatedListOfMessages;
    }

    /**
     * Normalises the message inside a metadata response. It changes the model's own Message object
     * and returns that same object.
     */
    private Message prepareMessage(RootMetadataModel response) throws UnsupportedEncodingException {

        Message messageInfo = response.getMessage();

        // The draft session is cleared on every message read from the server.
        messageInfo.setOriginalDraftSession("");

        // The name is passed through AppUtils.fromHtml twice and then rebuilt from its bytes with
        // the UTF-8 String constructor. That constructor is why this method and its callers
        // declare UnsupportedEncodingException.
        messageInfo.setFromName(new String(AppUtils.fromHtml(AppUtils.fromHtml(messageInfo.getFromName()).toString()).toString().getBytes(), "UTF-8"));
        messageInfo.setToEmail(messageInfo.getToEmail().trim());
        messageInfo.setCC(messageInfo.getCC());
        messageInfo.setBCC(messageInfo.getBCC());
        messageInfo.setSubject(new String(AppUtils.fromHtml(AppUtils.fromHtml(messageInfo.getSubject()).toString()).toString().getBytes(), "UTF-8"));
        messageInfo.setBodyText(StringEscapeUtils.unescapeHtml4(messageInfo.getBodyText()));
        // Removing \n and \r is used only for the emptiness test below. A body such as "a\nb"
        // keeps its line breaks, while "\r\n\r\n" reduces to "" and replaces the body.
        String bodyText = messageInfo.getBodyText();
        bodyText = bodyText.replaceAll("\n", "");
        bodyText = bodyText.replaceAll("\r", "");
        // A body made only of line breaks is cleared
        if (TextUtils.isEmpty(bodyText)) {
            messageInfo.setBodyText(bodyText);
        }
        MessageEnricher.lowercaseFields(messageInfo);
        messageInfo.setBodyHTML(StringEscapeUtils.unescapeHtml4(messageInfo.getBodyHTML()));
        messageInfo.setPartBodyText(StringEscapeUtils.unescapeHtml4(messageInfo.getPartBodyText()));
        messageInfo.setDraft(StringEscapeUtils.unescapeHtml4(messageInfo.getDraft()));
        // The folder id is lowercased, like the message and server ids in updateAttach. A null
        // folder id would throw here.
        messageInfo.setMsgFolderId(messageInfo.getMsgFolderId().toLowerCase());
        // A message from the metadata path is marked as not yet content-loaded and as sent.
        // prepareDetailMessage raises the loaded flag to 1 afterwards.
        messageInfo.setIsContentLoaded(0);
        messageInfo.setIsMsgSent(true);
        return messageInfo;
    }

    /**
     * Builds the outgoing Message for send and draft requests directly from the caller's values.
     * Nothing is lowercased or escaped here, despite the parameter names.
     */
    private Message prepareMessageForReq(long memberId
            , String messageId
            , String  senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , long originalAccountId
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {

        Message mess = new Message();
        mess.setMemberId(memberId);
        mess.setMessageId(messageId);
        mess.setFromName(senderName);
        mess.setFromEmail(fromEmailLowerCase);
        mess.setToEmail(toEmailLowerCase);
        mess.setCC(mCCLowerCase);
        mess.setBCC(mBCCLowerCase);
        mess.setSubject(subject);
        mess.setBodyText(bodyPartText);
        mess.setBodyHTML(bodyHTML);
        mess.setHasAttachment(hasAttachFlag);
        mess.setIsForwarded(isForwardedMsg);
        mess.setIsReplied(isRepliedMsg);
        mess.setIsFlagged(isFlagged);
        mess.setPriority(priority);
        mess.setEntryId(entryId);

        mess.setIsRequestReceipt(requestReceipt);
        mess.setIsRequestDeliveryReceipt(requestDeliveryReceipt);
        mess.setClientMessageId(clientMessageId);

        // -1 means no alias. Any other value, including 0, is stored as the alias.
        if (originalAccountId != -1) {
            mess.setAlias(originalAccountId);
        }
        // headers is stored as the send action type only when it is non-null. Otherwise the
        // Message keeps its default.
        if (headers != null) {
            mess.setSendActionType(headers);
        }
        return mess;
    }

    /**
     * Wraps prepareMessageForReq's message in a RootMetadataModel for the draft endpoint that
     * takes no attachment lists.
     */
    private RootMetadataModel prepareRequestModel(long memberId
            , String messageId
            , String  senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , long originalAccountId
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {
        RootMetadataModel sendMessageModel = new RootMetadataModel();
        sendMessageModel.setMessage(prepareMessageForReq(memberId, messageId, senderName, fromEmailLowerCase
                , toEmailLowerCase, mCCLowerCase, mBCCLowerCase, subject, bodyPartText, bodyHTML, hasAttachFlag
                , isForwardedMsg, isRepliedMsg, isFlagged, priority, entryId, headers, originalAccountId
                , requestReceipt, requestDeliveryReceipt, clientMessageId));
        return sendMessageModel;
    }

    /**
     * Copies the original account and the three attachment lists onto the outgoing message. The
     * caller's Attachment objects are changed in place: fileId is set from serverId, and the
     * owner's alias becomes the token. Null or empty lists leave the matching message list unset.
     */
    private void prepareToDraftWithAttachMess(List<Attachment> uploadAttachList
            , List<Attachment> origAttachList
            , List<Attachment> driveAttachList
            , String originalAccount
            , String accessgroup, Message mess) {

        AccountRepository accountRepository = null;

        // The original account and its access group token are copied only when the account string
        // is non-empty. This matches the originalMessageIdParam test in both callers.
        if( ! TextUtils.isEmpty(originalAccount)) {
            mess.setOriginalAccount(originalAccount);
            mess.setOriginalAccountToken(accessgroup);
        }

        // For uploaded attachments, the owner is looked up by the attachment's member id. When no
        // owner is found the token is simply not set and the attachment is still sent.
        if ( uploadAttachList != null && !uploadAttachList.isEmpty() ) {
            accountRepository = new AccountRepository();
            for(Attachment attachment : uploadAttachList){
                attachment.setFileId(attachment.getServerId());
                Member owner = accountRepository.getByMemberId(attachment.getMemberId());
                if(owner != null){
                    attachment.setOriginalAccountToken(owner.getAlias());
                }
            }
            mess.setUploadAttachList(uploadAttachList);
        }

        // Original attachments are passed on as they are, without fileId or token changes.
        if ( origAttachList != null && !origAttachList.isEmpty() ) {
            mess.setOrigAttachList(origAttachList);
        }

        // Drive attachments need their owner account. Unlike uploads, a missing owner stops the
        // whole request.
        if ( driveAttachList != null && !driveAttachList.isEmpty() ) {
            accountRepository = new AccountRepository();
            for(Attachment attachment : driveAttachList){
                attachment.setFileId(attachment.getServerId());
                Member owner = accountRepository.getByMemberId(attachment.getMemberId());
                // The exception message names the member id and file name. The exception is not
                // caught inside this class.
                if(owner == null){
                    throw new NullPointerException(String.format("Can't find origin account for attachment "
                            + "[memberId:%d fileName:%s]"
                            , attachment.getMemberId()
                            , attachment.getOriginalFileName()));
                }
                attachment.setOriginalAccountToken(owner.getAlias());
            }
            mess.setDriveAttachList(driveAttachList);
        }
    }

    private void setListOfAttachmentInfo(List<Attachment> currentListOfAttachments) {
        m_arrListOfAttachments = currentListOfAttachments;
    }

    private void setListOfMessages(List<Message> listOfMessages) {
        m_arrListOfMessages = listOfMessages;
    }

    private void setRequestedMessage(Message mesToBeSet) {
        m_requestedMessage = mesToBeSet;
    }

    /**
     * Normalises one attachment that came with a message's details and stores it locally if it is
     * new. Ids are lowercased, the attachment number is index + 1, URL fields are unescaped, and
     * the size is scaled before prepAttach resets the states.
     */
    private void updateAttach(Message mess, String serverMessageId, int index
            , AttachmentsDBWrapper attachmentDBWrapper, Attachment currentAttachment) {

        currentAttachment.setMemberId(mess.getMemberId());
        // The stored message id is the lowercased server id, but the existence check below uses
        // serverMessageId as given.
        currentAttachment.setMessageId(serverMessageId.toLowerCase());
        currentAttachment.setServerId(currentAttachment.getServerId().toLowerCase());
        currentAttachment.setAttachmentNumber(index + 1);
        // Some attachment fields (thumbnailUrl, link) can still hold HTML-escaped text,
        // so they are unescaped explicitly
        currentAttachment.setThumbnailUrl(StringEscapeUtils.unescapeHtml4(currentAttachment.getThumbnailUrl()));
        currentAttachment.setLink(StringEscapeUtils.unescapeHtml4(currentAttachment.getLink()));

        // The size is multiplied by 1024 as a long, so a server value of 12 becomes 12288. Calling
        // this twice on the same object would scale it twice.
        currentAttachment.setSize(currentAttachment.getSize() * 1024L);
        prepAttach(currentAttachment);
        // Insertion happens only when isAttachExistInDB returns null. Repeated detail loads of the
        // same message therefore do not add duplicate rows.
        if (attachmentDBWrapper.isAttachExistInDB(serverMessageId, currentAttachment.getServerId()) == null) {
            attachmentDBWrapper.insert(currentAttachment);
        }
    }

    /**
     * Normalises a message received in a list or search result for the given member. It decodes
     * the display fields, fills the lowercase copies, and resets the local state flags so the
     * message starts out not downloaded, not moving and sent.
     */
    private void updateMess(long memberId, Message mess) throws UnsupportedEncodingException {

        mess.setMemberId(memberId);

        mess.setFromName(new String(AppUtils.fromHtml(AppUtils.fromHtml(mess.getFromName()).toString()).toString().getBytes(), "UTF-8"));
        // The recipient field goes through the same double fromHtml and UTF-8 rebuild as the name
        // and subject, and is trimmed at the end.
        mess.setToEmail(new String(AppUtils.fromHtml(AppUtils.fromHtml(mess.getToEmail()).toString()).toString().getBytes(), "UTF-8").trim());
        mess.setSubject(new String(AppUtils.fromHtml(AppUtils.fromHtml(mess.getSubject()).toString()).toString().getBytes(), "UTF-8"));
        // The lowercase copies are taken after decoding, so they reflect the decoded text. For
        // example, a subject "Re: A&amp;B", once decoded to "Re: A&B", is stored as "re: a&b".
        mess.setSubjectLowerCase(mess.getSubject().toLowerCase());

        mess.setFromEmailLowerCase(mess.getFromEmail().toLowerCase());
        mess.setFromNameLowerCase(mess.getFromName().toLowerCase());
        mess.setToEmailLowerCase(mess.getToEmail().toLowerCase());
        mess.setIsFlagged(mess.getIsFlagged());
        mess.setPartBodyText(StringEscapeUtils.unescapeHtml4(mess.getPartBodyText()));
        // List results never carry full content or attachment info, so both flags start cleared.
        // The details request fills them later.
        mess.setIsAttachmentInfoDownloaded(false);
        mess.setIsContentLoaded(0);
        mess.setIsMsgMoving(false);
        mess.setIsMsgSent(true);
        // The client message id is lowercased. A message without one would throw here, which
        // interrupts the whole list being prepared.
        mess.setClientMessageId(mess.getClientMessageId().toLowerCase());
    }

    /**
     * Valid only after sendMessageAttachmentsListRequest returned true. Otherwise it is null.
     */
    public List<Attachment> getListOfAttachments() {
        return m_arrListOfAttachments;
    }

    /**
     * Filled by a successful folder list or search request.
     * sendFolderMessagesListQuickFilterRequest returns its list directly and leaves this null.
     */
    public List<Message> getListOfMessages() {
        return m_arrListOfMessages;
    }

    /**
     * Read after a details, metadata, send or draft request. On the send path it can hold a
     * minimal message when the server reports the message as sent before.
     */
    public Message getRequestedMessage() {
        return m_requestedMessage;
    }

    /**
     * memberId serves as the member id for both the API and the authorisation check. This
     * returns true only for a 2xx reply. Being offline, an authorisation failure, any other code,
     * or an IOException all give false.
     */
    public boolean sendBlockMultipleSenderRequest(Context context, String fromMailAddress, String token, long memberId, String... emailsOrDomain) {

        // Offline requests stop here with a no-connection message, and no request body is built.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setValue(
                    getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        BlockRequestRootModel rootModel = prepareBlockRequestRootModel(token, emailsOrDomain);
        Call<Void> call = getVoidCall(context, fromMailAddress, token, memberId, rootModel);

        boolean isSuccess = false;

        try {
            Response<Void> response = call.execute();
            // The authorisation check runs before the success test, so a status the interceptor
            // treats as unauthorised is reported as connection trouble rather than as a failed
            // block.
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, fromMailAddress).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector()
                        .setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            isSuccess = response.isSuccessful();
            if (!isSuccess) {
                getErrorMsgCollector()
                        .setValue(context.getString(R.string.toast_cant_block_sender));
            }
        } catch (IOException e) {
            // An IOException leaves isSuccess false. The error is reported through
            // handleConnectionError.
            handleConnectionError(context, e);
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Empties one system folder on the server for one account or all enabled accounts. On success
     * it deletes the matching local messages and resets the local folder record. Only offline, an
     * authorisation failure, an IOException or a NullPointerException return false; a reply code
     * other than 200 still returns true with nothing changed locally.
     */
    public boolean sendEmptyFolderRequest(Context context
            , String accessgroup
            , long memberId
            , String folderSysName) {

        AccountRepository accountRepository = new AccountRepository();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        if ( !BasicsNetworkWrapper.isInternetConnected() ) {
            getErrorMsgCollector().setValue(
                    getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // The call is built before the try block, so failures while choosing accounts surface to
        // the caller instead of being caught below.
        Call<AllAccountResponseBody> call = getEmptyRequestRootModelCall(context, memberId, folderSysName);

        try {
            Response<AllAccountResponseBody> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId
                    , accessgroup).processNotAuthorizedError(response.code());
            if ( isAutReqFailed ) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            int responseCode = response.code();
            // Only a 200 reply triggers local changes. Each returned account is matched to its
            // local folder record by member id and folder system name.
            if ( RESPONSE_CODE_OK == responseCode ) {
                for(AccountResponse accountResponse : response.body().getAccounts()){
                    Member accountForEmptyPost = accountRepository.getByMemberId(accountResponse.getMemberId());
                    MessageRecord record = folderDBWrapper.getByFolderName(accountForEmptyPost.getMemberId(), folderSysName);
                    // The local folder is changed only when the record exists and the server
                    // returned a new folder id. Otherwise that account is skipped and the rest are
                    // still processed.
                    if( record != null && accountResponse.getFolderResponse() != null
                            && accountResponse.getFolderResponse().getFolderId() != null){
                        // Local messages are deleted under the old folder id before setItemId
                        // replaces it, because the old id is no longer available afterwards. The
                        // counts are then zeroed and the record is saved under its folder name.
                        messageDBWrapper.removeAllMessageInFolder(record.getItemId());
                        record.setItemId(accountResponse.getFolderResponse().getFolderId());
                        record.setMessageCount(0L);
                        record.setNewMessageCount(0L);
                        folderDBWrapper.updateByFolderName(record);
                    }
                }
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
            return false;
        }
        catch (NullPointerException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs a quick-filter folder listing and returns the messages directly. The list is empty when
     * offline or on a non-200 reply. The application context is used because no Context is passed.
     * IOException from execute() is not caught and propagates.
     */
    public List<Message> sendFolderMessagesListQuickFilterRequest(Member sender
            , String currentFolderServerId
            , String currentAccountId
            , long prevRequestTimestamp
            , long currentRequestTimestamp
            , long currentPageNumber
            , long currentPageSize
            , int filterId
            , String filterValue) throws IOException {

        Log.d("sendFolderMessagesList", "sendFolderMessagesListQuickFilterRequest ");
        // The stored list is cleared even though this method never fills it, so getListOfMessages
        // returns null after a quick filter.
        setListOfMessages(null);
        ArrayList<Message> localListOfMessages = new ArrayList<>();

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR
                            , Mail2WorldApplication.getAppContext()));
            return localListOfMessages;
        }
        String contactEmail = 14 == filterId ? filterValue : "";
        String folderValueField = 13 == filterId ? filterValue : "";

        // currentAccountId fills the folderSysName slot, which the builder uses only when the
        // sender has no member id. The filter id is sent as its decimal string.
        Call<AllAccountResponseBody> call = getRootSearchModelCall(Mail2WorldApplication.getAppContext()
                , sender
                , currentFolderServerId
                , currentAccountId
                , prevRequestTimestamp
                , currentRequestTimestamp
                , currentPageNumber
                , currentPageSize
                , String.valueOf(filterId)
                , contactEmail
                , folderValueField);

        // There is no authorisation check on this path. Only 200 produces messages; any other code
        // returns the empty list.
        Response<AllAccountResponseBody> response = call.execute();
        int responseCode = response.code();
        if ( RESPONSE_CODE_OK == responseCode ) {
            localListOfMessages = prepareFolderMessages(response.body(), currentFolderServerId);
        }
        return localListOfMessages;
    }

    /**
     * Loads one page of a folder into the stored message list. loadPagination may be null. When it
     * is cancelled, the method returns false before the request, after the reply and before the
     * list is set, and again at the end. IOException is not caught and propagates to the caller.
     */
    public boolean sendFolderMessagesListRequest(Context context
            , Member sender
            , String currentFolderServerId
            , String currentAccountId
            , long prevRequestTimestamp
            , long currentRequestTimestamp
            , long currentPageNumber
            , long currentPageSize
            , AsyncTask<Void, Void, List<Message>> loadPagination) throws IOException {
        Log.d("sendFolderMessagesList", "sendFolderMessagesListRequest ");
        setListOfMessages(null);
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        boolean isSucceed = false;

        // Checking before the request avoids a network round trip for a page the caller no longer
        // wants.
        if (loadPagination != null && loadPagination.isCancelled()) {
            return false;
        }
        // The three empty strings make the builder send a plain "list" request with no filter.
        Call<AllAccountResponseBody> call = getRootSearchModelCall(context
                , sender
                , currentFolderServerId
                , currentAccountId
                , prevRequestTimestamp
                , currentRequestTimestamp
                , currentPageNumber
                , currentPageSize
                , ""
                , ""
                , "");

        try {
            Response<AllAccountResponseBody> response = call.execute();
            int responseCode = response.code();
            if ( RESPONSE_CODE_OK == responseCode ) {
                AllAccountResponseBody receivedRootModel = response.body();
                // A cancel that arrives while the reply was in flight discards the result before
                // the stored list is changed.
                if (loadPagination != null && loadPagination.isCancelled()) {
                    return false;
                }
                setListOfMessages(prepareFolderMessages(receivedRootModel, currentFolderServerId));
                // The inherited responseCode is set only on success, so after a failure it keeps
                // whatever an earlier request left there.
                this.responseCode = RESPONSE_CODE_OK;
                isSucceed = true;
            }
        }
        catch (NullPointerException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
            return false;
        }
        // A cancel that arrives after the list was stored still makes the method report failure,
        // although the stored list stays set.
        if (loadPagination != null && loadPagination.isCancelled()) {
            return false;
        }
        return isSucceed;
    }

    /**
     * Fetches the attachment list of one message and stores it. It returns true only for a 200
     * reply with at least one attachment. Other codes return false without an error message.
     */
    public boolean sendMessageAttachmentsListRequest(Context context, long memberId, String messageId, String email, String folderId) {

        setListOfAttachmentInfo(null);

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        boolean isSucceed = false;

        Call<RootAttachModel> call = getRootAttachModelCall(context, memberId, messageId, email, folderId);

        try {
            Response<RootAttachModel> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, email).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            int responseCode = response.code();
            if (RESPONSE_CODE_OK == responseCode) {
                RootAttachModel rootAttachModel = response.body();
                // The attachments are tagged with messageId as passed. The feed's entry list has
                // to be non-null.
                ArrayList<Attachment> listOfAttachments = getAttachments(messageId, rootAttachModel.getFeed().getEntry());

                // An empty list counts as a failure and posts the cannot-download-attachment-info
                // message.
                if (listOfAttachments.size() > 0) {
                    setListOfAttachmentInfo(listOfAttachments);
                    isSucceed = true;
                } else {
                    getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR, context));
                }
            }

        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }

        return isSucceed;
    }

    /**
     * Loads a message's full details, stores the prepared message and persists its attachments.
     * The six-argument overload carries the slow-retry flag. hasAttachment is not used by this
     * method.
     */
    public boolean sendMessageDetailsRequest(Context context, String messageId, String apiCallEmail, String folderId,
                                             long memberId, boolean hasAttachment, boolean needSlowRetrySending) {
        setRequestedMessage(null);
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        boolean isSucceed = false;
        // Overload resolution picks the six-argument getRootMetadataModelCall because of the
        // trailing boolean.
        Call<RootMetadataModel> call = getRootMetadataModelCall(context
                , messageId
                , apiCallEmail
                , folderId
                , memberId
                , needSlowRetrySending);
        try {
            Response<RootMetadataModel> response = call.execute();
            // The inherited responseCode is set before the authorisation check, and the catch
            // block below reads it.
            responseCode = response.code();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId
                    , apiCallEmail).processNotAuthorizedError(responseCode);
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (responseCode == RESPONSE_CODE_OK) {
                RootMetadataModel fullRootModel = response.body();
                setRequestedMessage(prepareDetailMessage(context, fullRootModel));
                isSucceed = true;
            } else {
                // For any other code the error body text is kept in the inherited responseStr.
                // Reading it can itself throw IOException, which the catch below handles.
                responseStr = response.errorBody().string();
            }
        } catch (IOException e) {
            if (responseCode == RESPONSE_CODE_INTERNAL_SERVER_ERROR) {
                getErrorMsgCollector().setValue(context.getString(R.string.toast_error_opening_msg));
            } else {
                handleConnectionError(context, e);
                e.printStackTrace();
            }
            return false;
        }
        return isSucceed;
    }

    /**
     * Sends a composed message and maps the server's status code to a result. Sent, and
     * sent-previously, are the only successes and leave the sent message in getRequestedMessage.
     * The other known codes post specific errors or disable sending for the account.
     */
    public boolean sendMessageToServer(Context context
            , String userEmail
            , String token
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , List<Attachment> uploadAttachList
            , List<Attachment> origAttachList
            , List<Attachment> driveAttachList
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , String originalAccount
            , String accessgroup
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {

        // Cleared before the connectivity check, so a failure never leaves an earlier message
        // visible.
        setRequestedMessage(null);

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // Building the call can throw NullPointerException from the drive-attachment owner lookup.
        // It happens outside the try block, so it propagates.
        Call<SendMessageRootModel> call = getSendMessageCall(context, userEmail
                , token
                , memberId
                , messageId
                , senderName
                , fromEmailLowerCase
                , toEmailLowerCase
                , mCCLowerCase
                , mBCCLowerCase
                , subject
                , bodyPartText
                , bodyHTML
                , hasAttachFlag
                , isForwardedMsg
                , isRepliedMsg
                , isFlagged
                , priority
                , entryId
                , headers
                , uploadAttachList
                , origAttachList
                , driveAttachList
                , isReadReceipt
                , originalAccountId
                , needConfirmDelivery
                , originalAccount
                , accessgroup
                , requestReceipt
                , requestDeliveryReceipt
                , clientMessageId);

        Message requestedMsg = null;
        boolean isSucceed = false;

        try {
            Response<SendMessageRootModel> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, userEmail).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            int responseCode = response.code();

            // Codes not listed fall to default and give false without an error message.
            switch (responseCode) {
                case RESPONSE_CODE_INTERNAL_SERVER_ERROR:
                    getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.SMTP_OR_OTHER_SERVICE_ERROR, context));
                    break;

                case RESPONSE_CODE_VARIOUS_SENDING_FAILURE:
                    getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.VARIOUS_SENDING_FAILURE, context));
                    break;

                case RESPONSE_CODE_MSG_SENT:
                    SendMessageRootModel sendMessageRootModel = response.body();
                    // A sent reply without a body returns false, and the stored message stays
                    // null.
                    if (null == sendMessageRootModel) {
                        break;
                    }
                    ResMessage resMessage = sendMessageRootModel.getMessage();
                    // When the server returns no message id, the id the caller sent is used
                    // instead.
                    if (null == resMessage.getMessageId()) {
                        resMessage.setMessageId(messageId);
                    }
                    // The caller's client message id always replaces whatever the server returned.
                    resMessage.setClientMessageId(clientMessageId);
                    requestedMsg = NetworkModelConverter.toMessage(resMessage);
                    isSucceed = true;
                    break;

                case RESPONSE_CODE_SEND_IS_NOT_ALLOWED:
                    // The account is no longer allowed to send messages
                    new AccountDBWrapper().disableSendMessageAccount(memberId);
                    // No error text is posted for this code, and the method returns false.
                    break;

                case RESPONSE_CODE_MEMBER_DISABLED_FOR_MESSAGING:
                    getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.MEMBER_IS_DISABLED_FOR_SENDING, context));
                    break;
                // The server already holds a message with this client id. The user is told, but
                // the call still counts as a success, and the stored message carries only the
                // caller's client id and message id.
                case RESPONSE_CODE_MSG_SENT_PREVIOSLY:
                    getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.MSG_WITH_SAME_CLIENT_ID, context));
                    requestedMsg = new Message();
                    requestedMsg.setClientMessageId(clientMessageId);
                    requestedMsg.setMessageId(messageId);
                    isSucceed = true;
                    break;

                default:
                    break;
            }

            // Reached for every code after the authorisation check. The stored message is null
            // unless one of the two success cases filled it.
            setRequestedMessage(requestedMsg);

        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
            // The connection error handler runs and then a connection-trouble message is posted as
            // well, so the later value in the collector is connection trouble.
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
        }

        return isSucceed;
    }

    /**
     * Fetches a message's metadata with the five-argument overload and stores it after
     * prepareMessage only. Unlike the details path it does not unescape the draft and original
     * fields, does not mark content as loaded, and does not store attachments.
     */
    public boolean sendMetadataOfMessage(Context context, String messageId, String email, long memberId, String folderId) {
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        boolean isSucceed = false;

        Call<RootMetadataModel> call = getRootMetadataModelCall(context, messageId, email, memberId, folderId);

        try {
            Response<RootMetadataModel> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, email).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (RESPONSE_CODE_OK == response.code()) {
                // UnsupportedEncodingException from prepareMessage is an IOException and is caught
                // below.
                setRequestedMessage(prepareMessage(response.body()));
                isSucceed = true;
            }

        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }

        return isSucceed;
    }

    /**
     * Saves a draft without attachment lists. It returns true only for an HTTP 201 reply, and
     * stores the server's version of the draft with the caller's client id. tokenIfNoSession is
     * not passed on.
     */
    public boolean sendSaveMessageToDraftsRequest(Context context
            , String userEmail
            , String token
            , String tokenIfNoSession
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // Unlike the other draft method, the stored message is cleared only after the connectivity
        // check, so going offline keeps any earlier value.
        setRequestedMessage(null);

        Message requestedMsg;
        boolean isSucceed = false;

        Call<SaveToDraftRootModel> call = getSaveToDraftRootModelCall(context, userEmail, token, memberId, messageId
                , senderName, fromEmailLowerCase, toEmailLowerCase, mCCLowerCase, mBCCLowerCase
                , subject, bodyPartText, bodyHTML, hasAttachFlag, isForwardedMsg, isRepliedMsg, isFlagged, priority
                , entryId, headers, isReadReceipt, originalAccountId, needConfirmDelivery, requestReceipt
                , requestDeliveryReceipt, clientMessageId);

        try {
            Response<SaveToDraftRootModel> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, userEmail).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            // Only 201 Created counts; a 200 reply returns false. The body and its message have to
            // be non-null.
            if (HttpURLConnection.HTTP_CREATED == response.code()) {
                SaveToDraftRootModel saveToDraftRootModel = response.body();
                ResMessage receiverMessage = saveToDraftRootModel.getMessage();
                // The caller's client id replaces the server's, so a later lookup by client id
                // finds this draft.
                receiverMessage.setClientMessageId(clientMessageId);
                requestedMsg = NetworkModelConverter.toMessage(receiverMessage);
                setRequestedMessage(requestedMsg);
                isSucceed = true;
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }

        return isSucceed;
    }

    /**
     * Saves a draft together with its upload, original and drive attachments. The reply handling
     * is the same as sendSaveMessageToDraftsRequest: 201 only, with the caller's client id.
     */
    public boolean sendSaveMessageWithAttachmentsToDraftsRequest(Context context
            , String userEmail
            , String token
            , String tokenIfNoSession
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , List<Attachment> uploadAttachList
            , List<Attachment> origAttachList
            , List<Attachment> driveAttachList
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , String originalAccount
            , String accessgroup
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {

        setRequestedMessage(null);

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Message requestedMsg;
        boolean isSucceed = false;

        // The argument list matches the thirty-one-parameter getSaveToDraftRootModelCall, which
        // adds the attachment lists and the original account. It is built outside the try block,
        // so a missing drive-attachment owner throws to the caller.
        Call<SaveToDraftRootModel> call = getSaveToDraftRootModelCall(context
                , userEmail
                , token
                , memberId
                , messageId
                , senderName
                , fromEmailLowerCase
                , toEmailLowerCase
                , mCCLowerCase
                , mBCCLowerCase
                , subject
                , bodyPartText
                , bodyHTML
                , hasAttachFlag
                , isForwardedMsg
                , isRepliedMsg
                , isFlagged
                , priority
                , entryId
                , headers
                , uploadAttachList
                , origAttachList
                , driveAttachList
                , isReadReceipt
                , originalAccountId
                , needConfirmDelivery
                , originalAccount
                , accessgroup
                , requestReceipt
                , requestDeliveryReceipt
                , clientMessageId);

        try {
            Response<SaveToDraftRootModel> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, userEmail).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_CREATED == response.code()) {
                SaveToDraftRootModel saveToDraftRootModel = response.body();
                ResMessage receiverMessage = saveToDraftRootModel.getMessage();
                receiverMessage.setClientMessageId(clientMessageId);
                requestedMsg = NetworkModelConverter.toMessage(receiverMessage);
                setRequestedMessage(requestedMsg);
                isSucceed = true;
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }

        return isSucceed;
    }

    /**
     * Runs a server-side search across one account, or all enabled accounts when the member has no
     * id, and stores the combined results. The search is built from one main criterion plus
     * optional contact, type, folder, date and size criteria. accessgroup is not used.
     */
    public boolean sendSearchMessagesListRequest(Context context, Member member, String accountMail, String accessgroup, String toSearch, int pageNumber, String contactEmail, boolean isUnread,
                                                 boolean isFlagged, boolean hasAttachment, String folderId, String dateFrom,
                                                 String dateTo, String sizeFlag, SearchPresenter.SearchCriteria criteria) {

        setListOfMessages(null);
        List<Criterias> criterias = new ArrayList<>();
        Options options = new Options();
        Criterias mainCriteria = new Criterias();
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector()
                    .setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        AccountRepository accountRepository = new AccountRepository();
        ArrayList<Member> accountsArrayToSearchIn = new ArrayList<Member>();
        // A member without an id widens the search to every enabled account, the same rule the
        // folder-list builder applies.
        if(member.hasNoMemberId()){
            accountsArrayToSearchIn.addAll(accountRepository.getEnabledAccounts());
        }else{
            accountsArrayToSearchIn.add(member);
        }

        List<AccountRequest> requestAccountsList = new ArrayList<AccountRequest>();
        for(Member memberAccount : accountsArrayToSearchIn){
            requestAccountsList.add(new AccountRequest(memberAccount));
        }
        AllAccountRequestBody body = new AllAccountRequestBody();
        body.setRequestAccounts(requestAccountsList);

        boolean isSucceed = false;
        ArrayList<Message> localListOfMessages;

        // pageNumber is sent as the page number, and the page size is fixed at 50.
        options.setPageNumber(pageNumber);
        options.setPageSize(50);
        Search search = new Search();
        // The request is sent in "mobile" mode with addRecent set.
        search.setMode("mobile");

        search.setAddRecent(true);
        // The main criterion always goes first, with the field taken from the chosen
        // SearchCriteria and toSearch as its value.
        mainCriteria.setField(criteria.getSearchCriteriaType());
        mainCriteria.setValue(toSearch);
        criterias.add(mainCriteria);
        // The contact criterion is added whenever contactEmail is non-null, even if it is empty.
        // Folder, date and size are skipped when their strings are empty.
        if (contactEmail != null) {
            Criterias contactCriteria = new Criterias();
            contactCriteria.setField("contact");
            contactCriteria.setValue(contactEmail);
            criterias.add(contactCriteria);
        }
        // Each set flag adds its own "type" criterion. With unread, flagged and attachment all
        // set, three "type" entries are sent: unread, starred and withattach.
        if (isUnread) {
            Criterias unreadCriteria = new Criterias();
            unreadCriteria.setField("type");
            unreadCriteria.setValue("unread");
            criterias.add(unreadCriteria);
        }
        if (isFlagged) {
            Criterias starCriteria = new Criterias();
            starCriteria.setField("type");
            starCriteria.setValue("starred");
            criterias.add(starCriteria);
        }
        if (hasAttachment) {
            Criterias attachCriteria = new Criterias();
            attachCriteria.setField("type");
            attachCriteria.setValue("withattach");
            criterias.add(attachCriteria);
        }
        if (!TextUtils.isEmpty(folderId)) {
            Criterias criteriaFolder = new Criterias();
            criteriaFolder.setField("folder");
            criteriaFolder.setValue(folderId);
            criterias.add(criteriaFolder);
        }
        // Both ends are required. They are joined with a single hyphen as "dateFrom-dateTo", and a
        // single bound is ignored.
        if (!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo)) {
            Criterias dateCriteria = new Criterias();
            dateCriteria.setField("date");
            dateCriteria.setValue(dateFrom + "-" + dateTo);
            criterias.add(dateCriteria);
        }
        if (!TextUtils.isEmpty(sizeFlag)) {
            Criterias sizeCriteria = new Criterias();
            sizeCriteria.setField("size");
            sizeCriteria.setValue(sizeFlag);
            criterias.add(sizeCriteria);
        }
        search.setCriterias(criterias);
        options.setSearch(search);
        body.setOptions(options);

        Call<AllAccountResponseBody> call = getRootSearchModelCall(context, body);

        try {
            Response<AllAccountResponseBody> response = call.execute();
            // The authorisation check uses the passed member's id and accountMail, even when the
            // search covered all enabled accounts.
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(member.getMemberId(), accountMail).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            int responseCode = response.code();
            if (RESPONSE_CODE_OK == responseCode) {
                AllAccountResponseBody receivedRootModel = response.body();
                localListOfMessages = new ArrayList<>();
                for(AccountResponse accountResponse : receivedRootModel.getAccounts()){
                    // Accounts whose data part is null contribute no messages and do not fail the
                    // search.
                    if(accountResponse.getData() != null){
                        for (MessageAllAccModel currentMessage : accountResponse.getData().getMessages()) {
                            Message updatedMessage = new Message(currentMessage);
                            updateMess( accountResponse.getMemberId(), updatedMessage);
                            localListOfMessages.add(updatedMessage);
                        }
                    }
                }

                setListOfMessages(localListOfMessages);
                isSucceed = true;
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return isSucceed;
    }

    /**
     * Unblocks addresses or domains for one account. It follows the block request step for step,
     * except that memberId is also written into the body.
     */
    public boolean sendUnblockMultipleSenderRequest(Context context, String fromMailAddress, String token, long memberId, String... emailsOrDomain) {
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        BlockRequestRootModel rootModel = prepareBlockRequestRootModel(token, emailsOrDomain);
        // Only the unblock body carries the member id in its Common part; the block body has only
        // the token.
        rootModel.getBlockedSenders().getCommon().setMemberId(memberId);

        Call<Void> call = getUnblockVoidCall(context, fromMailAddress, token, memberId, rootModel);

        boolean isSuccess = false;
        try {
            Response<Void> response = call.execute();
            boolean isAutReqFailed = new NotAuthorizedUserInterceptor(memberId, fromMailAddress).processNotAuthorizedError(response.code());
            if (isAutReqFailed) {
                getErrorMsgCollector()
                        .setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            isSuccess = response.isSuccessful();
            if (!isSuccess) {
                getErrorMsgCollector()
                        .setValue(context.getString(R.string.toast_cant_block_sender));
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Detail overload used by sendMessageDetailsRequest. The slow-retry flag becomes "1" when
     * requested and an empty string otherwise. The other fixed values are passed unchanged.
     */
    private Call<RootMetadataModel> getRootMetadataModelCall(Context context, String messageServerId, String email
            , String folderId, long memberId, boolean needSlowRetrySending) {
        String slowRetryParam = needSlowRetrySending ? "1" : "";
        return createApi(context, memberId).sendMessageDetailsRequest(email, messageServerId, folderId, "unix"
                , "1", "1", "1", "100000", slowRetryParam, "1", "1", deviceId, pushDeviceId);
    }

    /**
     * Builds the folder list request for one account by folder id, or for all enabled accounts by
     * folder system name, with paging, an optional before timestamp and an optional quick filter.
     * An empty filterMode makes it a "list" request and anything else a "filter" request.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context context
            , Member sender
            , String folderServerId
            , String folderSysName
            , long prevRequestTimestamp
            , long currentRequestTimestamp
            , long pageNumber
            , long pageSize
            , String filterMode
            , String contactEmail
            , String folderValueField) {
        Log.d("getRootSearchModelCall", "getRootSearchModelCall " + sender.getMemberId());
        Options options = new Options();
        AccountRepository accountRepository = new AccountRepository();
        ArrayList<Member> accountsToRequest = new ArrayList<>();
        String beforeParam = null;
        // A timestamp is sent only when it is positive. For example, currentRequestTimestamp 1700
        // and prevRequestTimestamp 0 give after "1700" and before null.
        String afterParam = currentRequestTimestamp > 0L ? Long.toString(currentRequestTimestamp) : null;
        if (prevRequestTimestamp > 0L) {
            beforeParam = Long.toString(prevRequestTimestamp);
        }
        // All-accounts mode addresses folders by system name, a single account by folder id
        if (sender.hasNoMemberId()) {
            // In all-accounts mode the folder is named by system name, and folderServerId is
            // ignored. In single-account mode the reverse applies.
            accountsToRequest.addAll(accountRepository.getEnabledAccounts());
            options.setFolderSysName(folderSysName);
        } else {
            accountsToRequest.add(sender);
            options.setFolderId(folderServerId);
        }
        List<AccountRequest> requestAccountsList = new ArrayList<>();
        for (Member memberAccount : accountsToRequest) {
            requestAccountsList.add(new AccountRequest(memberAccount));
        }
        AllAccountRequestBody body = new AllAccountRequestBody();
        body.setRequestAccounts(requestAccountsList);
        // Page number and size are narrowed from long to int. Values above Integer.MAX_VALUE would
        // wrap.
        options.setPageNumber((int) pageNumber);
        options.setPageSize((int) pageSize);
        // Only the before timestamp goes into the options. The after value is used only inside
        // filter mode 6.
        options.setBefore(beforeParam);
        String requestType;
        if (!filterMode.isEmpty()) {
            List<FilterResponse> filters = new ArrayList<>();
            FilterResponse filter = new FilterResponse();
            filter.setMode(filterMode);
            // filterMode has to be a decimal integer, or Integer.valueOf throws
            // NumberFormatException. Mode 6 sends "after-before"; for example, 1700 and 1600 give
            // "1700-1600".
            if (6 == Integer.valueOf(filterMode).intValue()) {
                filter.setValue(afterParam + "-" + beforeParam);
            } else if (13 == Integer.valueOf(filterMode).intValue()) {
                // Modes 13 and 14 send the folder value and the contact email. Any other mode
                // sends a filter with only its mode set.
                filter.setValue(folderValueField);
            } else if (14 == Integer.valueOf(filterMode).intValue()) {
                filter.setValue(contactEmail);
            }
            filters.add(filter);
            options.setFilters(filters);
            requestType = "filter";
        } else {
            requestType = "list";
        }
        body.setOptions(options);
        return createApiForAllAccounts(context, body).sendAllAccFolderMessagesListRequest(requestType, "1", deviceId, body);
    }

    /**
     * Draft overload with attachments, used by sendSaveMessageWithAttachmentsToDraftsRequest. It
     * builds the message like getSendMessageCall and adds originalMessageIdParam to the draft
     * endpoint call.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context context
            , String userEmail
            , String token
            , long memberId
            , String messageId
            , String senderName
            , String fromEmailLowerCase
            , String toEmailLowerCase
            , String mCCLowerCase
            , String mBCCLowerCase
            , String subject
            , String bodyPartText
            , String bodyHTML
            , boolean hasAttachFlag
            , boolean isForwardedMsg
            , boolean isRepliedMsg
            , boolean isFlagged
            , long priority
            , long entryId
            , String headers
            , List<Attachment> uploadAttachList
            , List<Attachment> origAttachList
            , List<Attachment> driveAttachList
            , boolean isReadReceipt
            , long originalAccountId
            , boolean needConfirmDelivery
            , String originalAccount
            , String accessgroup
            , boolean requestReceipt
            , boolean requestDeliveryReceipt
            , String clientMessageId) {
        String sendCopyParam = isReadReceipt ? "1" : "";
        String processByMemberIdParam = needConfirmDelivery ? "1" : "";
        // The three flags follow the same rule as elsewhere: "1" when set and "" otherwise. For
        // example, a non-empty originalAccount gives originalMessageIdParam "1".
        String originalMessageIdParam = !TextUtils.isEmpty(originalAccount) ? "1" : "";
        RootMetadataModel sendMessageModel = new RootMetadataModel();
        Message mess = prepareMessageForReq(memberId, messageId, senderName, fromEmailLowerCase
                , toEmailLowerCase, mCCLowerCase, mBCCLowerCase, subject, bodyPartText, bodyHTML, hasAttachFlag
                , isForwardedMsg, isRepliedMsg, isFlagged, priority, entryId, headers, originalAccountId
                , requestReceipt, requestDeliveryReceipt, clientMessageId);
        // Changes the caller's attachment objects and can throw NullPointerException for a drive
        // attachment with no known owner.
        prepareToDraftWithAttachMess(uploadAttachList, origAttachList, driveAttachList, originalAccount
                , accessgroup, mess);
        sendMessageModel.setMessage(mess);
        return createApi(context, memberId).sendSaveMessageWithAttachmentsToDraftsRequest(sendMessageModel, userEmail
                , "1", deviceId, pushDeviceId, token, "1", sendCopyParam, processByMemberIdParam, originalMessageIdParam);
    }
}
