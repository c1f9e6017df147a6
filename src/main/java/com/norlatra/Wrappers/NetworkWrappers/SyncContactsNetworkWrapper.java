/*
 * Wraps blocking Retrofit calls that download contacts, push local contact changes and load groups
 * for a list of members. Each public method first checks connectivity; with no connection it
 * records a no-internet message in the inherited error collector and returns null. Otherwise it
 * builds a request model, refreshes the inherited deviceId and pushDeviceId through initDeviceIds,
 * and runs the call synchronously on the calling thread. A null result means failure, and the
 * reason is left in the error collector or passed to handleConnectionError.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.Contact;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountGroupModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.telmex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncContactsNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Used for localized strings, error messages and device id setup; initialGroupLoading hands
     * its own ctx parameter to handleConnectionError instead of this one.
     */
    private Context mContext;

    public SyncContactsNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * The initial load sends a RequestCalendarRootModel body with init fixed to true.
     */
    private Call<ContactRootModel> getContactRootModelCall(String email, String token, int pagenumber, int pagelength, long from, boolean includeContent) {

        RequestCalendarRootModel model = new RequestCalendarRootModel();

        model.setEmail(email);
        model.setToken(token);
        model.setPagenumber(pagenumber);
        model.setPagelength(pagelength);
        model.setIncludecontent(includeContent);
        model.setInit(true);
        // A from of 0 or less is never set, so the request keeps the model's default; the sync
        // request below always sets it.
        if (from > 0){
            model.setFrom(from);
        }

        // initDeviceIds must run here because deviceId and pushDeviceId are fields read by the
        // service call on the next statement.
        AccountRepository accountRepository = new AccountRepository();
        initDeviceIds(mContext, -1, accountRepository);

        return M2WRestApiService.createM2WSyncRestService().initialContactsLoading(model, "1", deviceId, pushDeviceId);
    }

    /**
     * Reads deviceId as it stands, so callers must run initDeviceIds first, as initialGroupLoading
     * does; it uses the non-sync service and sends no pushDeviceId.
     */
    private Call<GroupsResponseBody> getGroupsModelCall(GroupsRequestBody groupsRequestBody) {
        return M2WRestApiService.createM2WRestService().initialGroupsLoading(groupsRequestBody, "1", deviceId);
    }

    /**
     * Empty or null email or token throws IllegalArgumentException, with the bad value formatted
     * into a localized message, before any connectivity check. memberID is used only for the
     * unauthorized check.
     */
    public ContactRootModel initialContactsLoading(String fullEmail, String token, int pagenumber, int pagelength, long from, boolean includeContent, long memberID){
        if (TextUtils.isEmpty(fullEmail)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_email_txt), fullEmail));
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_token_txt), token));
        }

        if (!isInternetConnected()){
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));

            return null;
        }

        Call<ContactRootModel> callContactRootModel = getContactRootModelCall(fullEmail, token, pagenumber, pagelength, from, includeContent);

        try {

            Response<ContactRootModel> responseContactRootModel = callContactRootModel.execute();
            // When the interceptor treats the HTTP code as an unauthorized user, a generic
            // connection-trouble message is recorded and null is returned. Other non-success codes
            // fall through to body(), which Retrofit leaves null for unsuccessful responses.
            if(new NotAuthorizedUserInterceptor(memberID, fullEmail).processNotAuthorizedError(responseContactRootModel.code())){
                getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            return responseContactRootModel.body();

        } catch (Exception e) {
            handleConnectionError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one AccountGroupModel per member, in list order, so an empty list sends an empty
     * account list. Unlike the contact methods, an unsuccessful response returns null without
     * recording any error, and only IOException is caught.
     */
    public GroupsResponseBody initialGroupLoading(Context ctx, ArrayList<Member> membersList) {
        if (!isInternetConnected()){
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));

            return null;
        }

        AccountRepository accountRepository = new AccountRepository();
        initDeviceIds(mContext, -1, accountRepository);

        List<AccountGroupModel> accs = new ArrayList<>();
        for (Member m : membersList) {
            accs.add(new AccountGroupModel(m));
        }
        GroupsRequestBody groupsRequestBody = new GroupsRequestBody();
        groupsRequestBody.setRequestAccounts(accs);

        Call<GroupsResponseBody> callGroupsModel = getGroupsModelCall(groupsRequestBody);

        try {
            Response<GroupsResponseBody> groupsResponseBodyResponse = callGroupsModel.execute();
            if(groupsResponseBodyResponse.isSuccessful()) {
                return groupsResponseBodyResponse.body();
            }else return null;

        } catch (IOException e) {
            handleConnectionError(ctx, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request email comes from account.name, while the unauthorized check uses the separate
     * email argument. Failure handling matches initialGroupLoading's contact counterpart,
     * initialContactsLoading.
     */
    public ContactRootModel syncContacts(Account account, String token, int pagenumber, int pagelength, long from, List<Contact> mContactSyncChanges, long memberID, String email) throws ParseException {

        if (!isInternetConnected()){
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));

            return null;
        }
        Call<ContactRootModel> callContactRootModel = getContactRootModelCall(account, token, pagenumber, pagelength, from, mContactSyncChanges);

        try {
            Response<ContactRootModel> responseContactRootModel = callContactRootModel.execute();

            if(new NotAuthorizedUserInterceptor(memberID, email).processNotAuthorizedError(responseContactRootModel.code())){
                getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }

            return responseContactRootModel.body();
        } catch (Exception e) {
            handleConnectionError(mContext, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only unflagged contacts are sent. Contacts loaded by
     * UserContactsNetworkWrapper.getRawContacts are all flagged, so they are skipped. Example:
     * three changes with one flagged send two items.
     */
    private Call<ContactRootModel> getContactRootModelCall(Account account, String token, int pagenumber, int pagelength, long from, List<Contact> mContactSyncChanges){

        ContactRectRootModel model = new ContactRectRootModel();

        List<ContactReqItem> contReqItems = new ArrayList<>();
        for (Contact ct : mContactSyncChanges){
            if(!ct.isFlagged()){
                contReqItems.add(ct.toContactReqItem());
            }
        }

        model.setEmail(account.name);
        model.setToken(token);
        // subkey, includecontent and skiptwins are fixed here rather than taken from the caller.
        model.setSubkey(-1);
        // from is always incremented, even when zero: 1000 is sent as 1001, and 0 as 1.
        model.setFrom(from + 1);
        model.setPagenumber(pagenumber);
        model.setPagelength(pagelength);
        model.setIncludecontent(true);
        model.setSkiptwins(true);
        model.setItems(contReqItems);

        AccountRepository accountRepository = new AccountRepository();
        initDeviceIds(mContext, -1, accountRepository);

        return M2WRestApiService.createM2WSyncRestService().syncContacts(model, "1", deviceId, pushDeviceId);
    }
}
