/*
 * Fetches the email aliases of one non-IMAP account and keeps them for getListOfEmailAliass, which
 * callers read after sendUserEmailAliasesRequest returns true. The stored list is cleared at the
 * start of each request, so any failure leaves it null. Failures set a localized message in the
 * inherited error holder. The exception is an IMAP account, which returns false with no message.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.AliasRecord;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.aliasModel.Feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmailAliasNetworkWrapper extends BasicsNetworkWrapper {

    private List<AliasRecord> m_arrListOfEmailAliass = null;

    /**
     * Stamps each alias with the account's local id and copies them into a new list in server
     * order; an empty entry list gives an empty result.
     */
    private ArrayList<AliasRecord> prepareEmailAliases(long accId, Feed emailAliasRespObj) {
        ArrayList<AliasRecord> aliasesArrList = new ArrayList<AliasRecord>();
        List<AliasRecord> inboxListEntry = emailAliasRespObj.getEntry();
        for (AliasRecord alias : inboxListEntry) {
            alias.setLocalId(accId);
            aliasesArrList.add(alias);
        }
        return aliasesArrList;
    }

    private void setListOfEmailAliass(List<AliasRecord> arrList) {
        m_arrListOfEmailAliass = arrList;
    }

    public List<AliasRecord> getListOfEmailAliass() {
        return m_arrListOfEmailAliass;
    }

    public boolean sendUserEmailAliasesRequest(Context context, long localId, String email, String token) {
        boolean resultOk = false;
        setListOfEmailAliass(null);
        if (false == isInternetConnected()) {
            getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return resultOk;
        }
        AccountRepository accountRepository = new AccountRepository();
        // The IMAP check looks the account up by email, while the device ids below use localId.
        Member account = accountRepository.getByEmail(email);
        if (null != account && account.isImapAccount()) {
            return false;
        }
        // Sets deviceId and pushDeviceId, which the call built next reads, so it must come first.
        initDeviceIds(context, localId, accountRepository);
        Call<AliasRootModel> aliasesCall = M2WRestApiService.createM2WRestService()
                .sendUserEmailAliasesRequest(email, token, "1", deviceId, pushDeviceId);
        try {
            Response<AliasRootModel> response = aliasesCall.execute();
            // A not-authorized status is reported to the user as connection trouble, not as a
            // login error.
            if (new NotAuthorizedUserInterceptor(localId, email).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return resultOk;
            }
            if (RESPONSE_CODE_OK == response.code()) {
                resultOk = true;
                AliasRootModel aliasRootModel = response.body();
                Feed feed = aliasRootModel.getFeed();
                setListOfEmailAliass(prepareEmailAliases(localId,feed));
            } else {
                getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
            }
        } catch (IOException e) {
            handleConnectionError(context, e);
            e.printStackTrace();
        }
        return resultOk;
    }
}
