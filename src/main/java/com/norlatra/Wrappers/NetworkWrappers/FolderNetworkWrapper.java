/*
 * Fetches a mailbox's folder list, or one folder's details, and stores the result for
 * getListOfFolders or getRequestedFolder. Those getters are valid after the matching request
 * returns true. Each request first resets its stored result to null, and returns false with a
 * no-connection message when offline. Responses pass through NotAuthorizedUserInterceptor first,
 * and a not-authorized status sets the connection trouble message. The folder list is normalized
 * in prepareFolders before it is stored, and a successful list request also sets responseCode to
 * 200.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.Feed;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FolderNetworkWrapper extends BasicsNetworkWrapper {

    private List<MessageRecord> m_arrListOfFolders = null;
    private MessageRecord m_requestedFolder = null;

    private Call<DetailFolderRootModel> getDetailFolderRootModelCall(final Context context, final String email, final String folderName, String token, long accountId) {
        return createApi(context, accountId)
                .getFolderDetails(email, folderName, token, "1", deviceId, pushDeviceId);
    }

    private Call<FolderRootModel> getFolderRootModelCall(final Context context, final Long accId, String email, String token, final boolean isImapAccount) {
        // IMAP accounts send "1" as the request type; other accounts send an empty string.
        String folderRequestType = isImapAccount ? Long.toString(1L) : "";
        return createApi(context, accId)
                .sendMailboxFoldersRequest(email, token, folderRequestType, "1", deviceId, pushDeviceId);
    }

    /**
     * Normalizes each server folder: member id, non-null name, level 0, system flag, and a display
     * order for system folders. Inbox is marked specific only when preferences show a first fetch.
     * The flag is then cleared, so later fetches leave Inbox unmarked. Outbox is removed. The
     * feed's own list is changed in place, and a copy is returned.
     */
    private List<MessageRecord> prepareFolders(final Long accId, Feed folderRespObj) {
        AppPreferences appPreferences = new AppPreferences(Mail2WorldApplication.getAppContext());
        List<MessageRecord> nestedInboxFolderArrList = folderRespObj.getEntry();
        for (int i = 0; i < nestedInboxFolderArrList.size(); i++) {
            MessageRecord folder = nestedInboxFolderArrList.get(i);
            folder.setMemberId(accId);
            folder.setFolderName(AppUtils.nullToEmpty(folder.getFolderName()).toString());
            folder.setHierarchyLevel(0);
            folder.setSystemFolder(FolderManager.isSyncableFolder(folder));
            // The folder's updated date serves as its create date.
            folder.setCreateDate(folder.getUpdatedDate());
            if (folder.getFolderName().equals("Inbox") & appPreferences.isFirstFoldersFetching()) {
                folder.setSpecific(true);
                appPreferences.setFirstFoldersFetching(false);
            }
            if (folder.isSystemFolder()) {
                folder.setDisplayOrder(FolderManager.getSystemFolderOrder(folder));
            }
            if (folder.getFolderName().equals("Outbox")) {
                // Removing shifts the next folder into index i, so i is decremented to visit it.
                // For [Inbox, Outbox, Sent], Outbox is removed at 1, Sent moves to 1, and i drops
                // to 0, then returns to 1 for Sent.
                nestedInboxFolderArrList.remove(i);
                i--;
            }
        }
        return new ArrayList<MessageRecord>(nestedInboxFolderArrList);
    }

    private void setListOfFolders(List<MessageRecord> arrList) {
        m_arrListOfFolders = arrList;
    }

    private void setRequestedFolder(MessageRecord tableFolder) {
        m_requestedFolder = tableFolder;
    }

    /**
     * Success means status 201. Any other status, including 200, returns false with no error
     * message and leaves the requested folder null.
     */
    public boolean getFolderDetails(final Context context, final String email, final String folderName, String token, long accountId) {
        boolean resultOk = false;
        setRequestedFolder(null);
        if (false == isInternetConnected()) {
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return resultOk;
        }
        Call<DetailFolderRootModel> sendRequest = getDetailFolderRootModelCall(context, email, folderName, token, accountId);
        try {
            Response<DetailFolderRootModel> response = sendRequest.execute();
            if (new NotAuthorizedUserInterceptor(accountId, email).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return resultOk;
            }
            if (RESPONSE_CODE_FOLDER_CREATED == response.code()) {
                resultOk = true;
                DetailFolderRootModel detailfolderComInfoAndDetails = response.body();
                // Converts the network folder model to the local MessageRecord before storing it.
                MessageRecord tableFolderObj = NetworkModelConverter.toFolder(detailfolderComInfoAndDetails.getFolder());
                setRequestedFolder(tableFolderObj);
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return resultOk;
    }

    public List<MessageRecord> getListOfFolders() {
        return m_arrListOfFolders;
    }

    public MessageRecord getRequestedFolder() {
        return m_requestedFolder;
    }

    public boolean sendMailboxFoldersRequest(final Context context, final Long accId, String email, String token) {
        // Always requests the non-IMAP folder type; createApi still picks the service from the
        // stored member.
        return sendMailboxFoldersRequest(context, accId, email, token, false);
    }

    public boolean sendMailboxFoldersRequest(final Context context, final Long accId, String email, String token, boolean isImapAccount) {
        boolean resultOk = false;
        setListOfFolders(null);
        if (false == isInternetConnected()) {
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return resultOk;
        }
        // An account id of 0 returns false without setting an error message.
        if (0L == accId.longValue()) {
            return resultOk;
        }
        Call<FolderRootModel> requestBodyCall = getFolderRootModelCall(context, accId, email, token, isImapAccount);
        try {
            Response<FolderRootModel> response = requestBodyCall.execute();
            if (new NotAuthorizedUserInterceptor(accId,  email).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return resultOk;
            }
            // A status other than 200 returns false with no error message and leaves responseCode
            // at its previous value.
            if (RESPONSE_CODE_OK == response.code()) {
                resultOk = true;
                FolderRootModel folderRoot = response.body();
                Feed folderRespObj = folderRoot.getFeed();
                setListOfFolders(prepareFolders(accId, folderRespObj));
                responseCode = RESPONSE_CODE_OK;
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return resultOk;
    }
}
