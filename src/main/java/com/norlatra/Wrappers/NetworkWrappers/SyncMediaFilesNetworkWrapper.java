/*
 * Fetches the account's file list from the server and keeps only the entries that match one
 * requested media type. On no connection, a non-OK code or an IOException it returns an empty
 * list, never null. Callers therefore can tell failure from "no matching files" only through the
 * error collector.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Adapters.BaseMediaSyncAdapter.MediaType2;
import com.norlatra.Model.MailItem;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncMediaFilesNetworkWrapper extends BasicsNetworkWrapper {

    private Context mContext;

    public SyncMediaFilesNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * The API instance comes from the inherited createApi for this member. The fixed string
     * arguments and the inherited device id fields are passed as they are.
     */
    private Call<MediaRootModel> getMediaRootModelCall(Account account, String token, long memberID){

        return createApi(mContext, memberID).getFileListFromServer(account.name, token, "1", "unix", "1", deviceId, pushDeviceId);
    }

    /**
     * Appends matching feed entries to the caller's list in feed order, leaving existing list
     * content in place.
     */
    private void udpateArrMediaFiles(MediaType2 mediaType2, ArrayList<MailItem> mailArrLstMedia, MediaRootModel dataResponse) {

        for(MailItem mailItem : dataResponse.getFeed().getEntry()) {
            if(BaseMediaSyncAdapter.matchesMediaType(mailItem, mediaType2)) {
                mailArrLstMedia.add(mailItem);
            }
        }
    }

    public ArrayList<MailItem> getFileListFromServer(Account account, String token, long memberID, MediaType2 mediaType2) throws ParseException {

        ArrayList<MailItem> retval = new ArrayList<>();
        if (!isInternetConnected()){
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));

            return retval;
        }

        Call<MediaRootModel> calldataFilesList = getMediaRootModelCall(account, token, memberID);

        try {
            Response<MediaRootModel> responseDataFilesList = calldataFilesList.execute();

            // Only an exact RESPONSE_CODE_OK is read. Any other code, including an unauthorized
            // one, returns the empty list without recording a message.
            if (RESPONSE_CODE_OK == responseDataFilesList.code()){
                udpateArrMediaFiles(mediaType2, retval, responseDataFilesList.body());
            }
        } catch (IOException e) {
            handleConnectionError(mContext, e);
            e.printStackTrace();
        }

        return retval;
    }
}
