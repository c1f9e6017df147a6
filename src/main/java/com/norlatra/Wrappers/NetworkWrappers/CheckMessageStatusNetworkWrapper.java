/*
 * Asks the server for the status of a set of messages and returns the parsed MessageInfo list. The
 * ids are joined into one comma-separated string and wrapped in three nested handler models to
 * form the request body. That body is sent with the token, the email, device type "1" and the
 * device id set while the API is built. A not-authorized status throws NotAuthorizedException; any
 * other non-200 status, or an IOException, yields an empty list.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.api.callbacks.CallbackHandler;
import com.norlatra.Model.api.callbacks.RequestHandler;
import com.norlatra.Model.api.callbacks.StringHandler;
import com.norlatra.Model.api.response.MessageInfo;
import com.norlatra.Model.api.response.MessagesResponse;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CheckMessageStatusNetworkWrapper extends BasicsNetworkWrapper {

    private static final String TAG = CheckMessageStatusNetworkWrapper.class.getCanonicalName();

    /**
     * Joins the ids with commas, so ["12","15"] becomes "12,15"; an empty list gives an empty
     * string.
     */
    private CallbackHandler assembleBody(final List<String> messagesId) {
        StringHandler idsBodyModel = new StringHandler();
        idsBodyModel.handleString(TextUtils.join(",", messagesId));
        RequestHandler requestBodyModel = new RequestHandler();
        requestBodyModel.handleRequest(idsBodyModel);
        CallbackHandler callbackBodyModel = new CallbackHandler();
        callbackBodyModel.handleCallback(requestBodyModel);
        return callbackBodyModel;
    }

    private Call<MessagesResponse> callMessageCheck(Context context, CallbackHandler callbackBodyModel, String token, String email, long accountId) {
        // createApi runs before the deviceId argument is read, so the id just set for accountId is
        // the one sent.
        return createApi(context, accountId)
                .sendMessagesStatusRequest(callbackBodyModel, token, email, "1", deviceId);
    }

    public List<MessageInfo> checkMessagesStatus(final List<String> messagesId, final String token, final String email, final long accountId) throws NotAuthorizedException {
        Call<MessagesResponse> callMessageCheck = callMessageCheck(Mail2WorldApplication.getAppContext(), assembleBody(messagesId), token, email, accountId);
        Response<MessagesResponse> response;
        try {
            // Executes a fresh copy of the call, leaving the original Call unexecuted.
            response = callMessageCheck.clone()
                    .execute();
            if (new NotAuthorizedUserInterceptor(accountId,  token).processNotAuthorizedError(response.code())) {
                // NotAuthorizedException is not an IOException, so it leaves the method without
                // passing through the catch below.
                throw new NotAuthorizedException();
            }
            if (RESPONSE_CODE_OK == response.code()) {
                return response.body().getMessagesDetails().getMessages();
            }
        } catch (IOException e) {
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
        }
        return new ArrayList<>();
    }

}
