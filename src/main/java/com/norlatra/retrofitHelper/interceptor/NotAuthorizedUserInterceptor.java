/*
 * Handles authorization failures for one account, fixed by the member ID and email passed at
 * construction. When either public method sees a matching error code, it disables that account
 * through AccountDBWrapper. It then broadcasts TOKEN_INVALIDATION_ACTION through the application
 * context, with the email as an extra.
 */
package com.norlatra.retrofitHelper.interceptor;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.net.HttpURLConnection;

public class NotAuthorizedUserInterceptor {
    private long mMemberId;
    private String mEmail;

    public NotAuthorizedUserInterceptor(long memberId, String email) {
        mMemberId = memberId;
        mEmail = email;
    }

    private void dissableAccount() {
        AccountDBWrapper dbWrapper = new AccountDBWrapper();
        dbWrapper.disableAccount(mMemberId);
    }

    private void sendInvalidTokenBroadcast() {
        Intent tokenInvalid = new Intent(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION);
        // The extra key is a string literal, so any receiver must read exactly this key to get the
        // account email.
        tokenInvalid.putExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME", mEmail);
        Mail2WorldApplication.getAppContext().sendBroadcast(tokenInvalid);
    }

    /**
     * Acts only on the codes -101, -102 and -103. Every other code does nothing, and the caller
     * gets no result to say whether anything happened.
     */
    public void processAuthorizedAccount(int errorCode) {
        if (-101 == errorCode ||
                -102 == errorCode ||
                -103 == errorCode) {

            // disable current account
            dissableAccount();

            // broadcast that the account's token is no longer valid
            sendInvalidTokenBroadcast();
        }
    }

    /**
     * Acts only on HTTP 401. It returns true after disabling and broadcasting, so the caller can
     * tell that the error was handled; any other code returns false with no side effects.
     */
    public boolean processNotAuthorizedError(int errorCode) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == errorCode) {
            // disable current account
            dissableAccount();

            // broadcast that the account's token is no longer valid
            sendInvalidTokenBroadcast();
            return true;
        }
        return false;
    }
}
