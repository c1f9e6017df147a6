/*
 * Requests the user's contact list from the server, normalizes each entry and stores the result in
 * a field that callers read afterward. sendUserContactsListRequest reports success as a boolean,
 * and getListOfUserContacts then returns the list. The field is cleared at the start of each
 * request, so a failed call leaves it null, not holding an earlier result.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.Contact;
import com.norlatra.Model.SyncChange;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserContactsNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Holds the list from the last successful request; it is null before the first request and
     * after any failed one.
     */
    private List<Contact> m_arrListOfRawContacts = null;

    /**
     * Changes the server entries in place and returns the same list. Setting flagged to true makes
     * SyncContactsNetworkWrapper skip these contacts when it builds change requests.
     */
    private List<Contact> getRawContacts(UserRootModel responseBodyDataContacts) {

        List<Contact> lst = responseBodyDataContacts.getFeed().getEntry();

        for (Contact contact : lst
             ){
            contact.setChangeType(SyncChange.ChangeKind.Unknown);
            contact.setFlagged(true);

            // The whole first-name value is captured before setFirstName overwrites it. Both
            // halves are taken from that original value: getAfterComma for the first name and
            // getBeforeComma for the last name.
            String fullName = contact.getFirstName();
            contact.setFirstName(AppUtils.getAfterComma(fullName));
            contact.setLastName(AppUtils.getBeforeComma(fullName));
        }

        return lst;
    }

    private Call<UserRootModel> getUserRootModelCall(Context context, String email, String token, long memberID, boolean isFirstTime) {
        // The display-name parameter is "1" on the first request and an empty string otherwise.
        String paramDisplayname = isFirstTime ? "1" : "";

        return createApi(context, memberID).sendUserContactsListRequest(email, token, paramDisplayname, "1", deviceId, pushDeviceId);
    }

    private void setListOfUserContacts(List<Contact> list){
        m_arrListOfRawContacts = list;
    }

    public List<Contact> getListOfUserContacts(){
        return m_arrListOfRawContacts;
    }

    public boolean sendUserContactsListRequest(Context context, String email, String token, long memberID, boolean isFirstTime){
        setListOfUserContacts(null);

        if (!isInternetConnected()){
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));

            return false;
        }

        Call<UserRootModel> callbackDataContacts = getUserRootModelCall(context, email, token, memberID, isFirstTime);

        boolean retval = false;
        try {
            Response<UserRootModel> responseBodyDataContacts = callbackDataContacts.execute();

            // An unauthorized response records a connection-trouble message and returns false,
            // leaving the list null.
            if(new NotAuthorizedUserInterceptor(memberID, email).processNotAuthorizedError(responseBodyDataContacts.code())){
                getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }


            // Only RESPONSE_CODE_OK fills the list and returns true. Any other code returns false
            // without an error message.
            switch (responseBodyDataContacts.code()) {
                case RESPONSE_CODE_OK:
                    setListOfUserContacts(getRawContacts(responseBodyDataContacts.body()));
                    retval = true;
                    break;
            }

        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return retval;
    }
}
