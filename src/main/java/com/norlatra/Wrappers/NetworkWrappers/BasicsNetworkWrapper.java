/*
 * Shared base for the network wrappers: it defines response-code constants, maps ErrorMsgType
 * values to localized messages, checks connectivity and builds the Retrofit API for a member.
 * createApi, through initDeviceIds, fills the deviceId and pushDeviceId fields, so subclasses must
 * call it before reading those fields for a request. Each instance keeps its own error holder and
 * responseCode. Subclasses write them during a request, and callers read them afterwards through
 * getErrorString and getResponseCode.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.StringHolder;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BasicsNetworkWrapper {

    /**
     * RESPONSE_CODE_MSG_SENT and RESPONSE_CODE_FOLDER_CREATED share the value 201, so a check
     * against either matches the same response.
     */
    public static final int RESPONSE_CODE_MSG_SENT = 201;
    public static final int RESPONSE_CODE_OK = 200;

    public static final int RESPONSE_CODE_MSG_SENT_PREVIOSLY = 409;

    public static final int RESPONSE_CODE_TOKEN_INVALIDATION = 401;
    public static final int RESPONSE_CODE_MEMBER_DISABLED_FOR_MESSAGING = 403;
    public static final int RESPONSE_CODE_TOKEN_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_VARIOUS_SENDING_FAILURE = 400;
    public static final int RESPONSE_CODE_FOLDER_CREATED = 201;
    /**
     * The negative codes here are not HTTP statuses, which are positive three-digit numbers.
     */
    public static final int RESPONSE_CODE_DISABLED_MAILBOX = -103;

    public static final int RESPONSE_CODE_INTERNAL_SERVER_ERROR = 500;
    public static final int RESPONSE_CODE_INVALID_TOKEN = -101;
    public static final int RESPONSE_CODE_INVALID_TOKEN_OR_EMAIL = -102;
    public static final int RESPONSE_CODE_SEND_IS_NOT_ALLOWED = -6010;
    public static final String KEY_TOKEN_INVALIDATION_ACCOUNT_NAME = "KEY_TOKEN_INVALIDATION_ACCOUNT_NAME";

    /**
     * Action name prefixed with the application package name.
     */
    public static final String TOKEN_INVALIDATION_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".TOKEN_INVALIDATION_ACTION";

    /**
     * Sentinel held by responseCode until a subclass stores a real code.
     */
    private final int UNINITIALIZED_RESPONSE_CODE = -1;

    /**
     * Set by initDeviceIds or createApiForAllAccounts; subclasses send it with requests as the
     * device identifier.
     */
    protected String deviceId;
    /**
     * Null unless initDeviceIds finds a registered push id for a member id above -1.
     */
    protected String pushDeviceId;
    protected String responseStr = "";
    public enum ErrorMsgType {
        NO_INTERNET_CONNECTION_ERROR,
        CONNECTION_TROUBLE,
        NOT_FOUND_MESSAGE,
        CANT_PARSE_DATA_ERROR,
        CANT_FIND_ATTACHED_FILE,
        CANT_FIND_FILE,
        UNABLE_LOGIN_ERROR,
        CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR,
        UPLOADING_CANCELED,
        UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR,
        UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION,
        UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION,
        VERSION_ISNT_COMPATIBLE,
        BLOCKED_OUTLOOK_ACCOUNT,
        VARIOUS_SENDING_FAILURE,
        MSG_WITH_SAME_CLIENT_ID,
        MEMBER_IS_DISABLED_FOR_SENDING,
        SMTP_OR_OTHER_SERVICE_ERROR,
        THE_FILE_EXISTS_IN_DRIVE,
        SERVICE_TEMPORARY_UNAVAILABLE
    }

    protected int responseCode = UNINITIALIZED_RESPONSE_CODE;

    /**
     * Callback contract for a multipart request: progress reports, cancellation, completion with
     * the resulting Attachment, and failure with a code and message.
     */
    public interface IMultiPartRequestStatus {
        void onProgress(long progress);

        void onCancel();

        void onFinish(Attachment attach);

        void onError(int code, String errMsg);
    }
    /**
     * Per-instance holder that subclasses fill with a localized message on failure; read back
     * through getErrorString.
     */
    private StringHolder m_ErrorCollector = new StringHolder();

    /**
     * Parses the whole text as one JSON object; malformed text, or text that is not an object,
     * raises JSONException.
     */
    public static JSONObject convertToJSONObj(String jsonStr) throws JSONException {
        JSONTokener tokener = new JSONTokener(jsonStr);
        return new JSONObject(tokener);
    }

    /**
     * Every ErrorMsgType constant has a case, so the empty string is returned only when appContext
     * is null; a null errorType throws NullPointerException from the switch.
     */
    public static String getErrorMsg(ErrorMsgType errorType, Context appContext) {
        String errMsg = "";
        if (appContext != null) {
            switch (errorType) {
                case CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR:
                    errMsg = appContext.getString(R.string.toast_cant_download_info_attachments);
                    break;
                case CANT_FIND_ATTACHED_FILE:
                    errMsg = appContext.getString(R.string.toast_cant_find_attached_file);
                    break;
                case CANT_FIND_FILE:
                    errMsg = appContext.getString(R.string.toast_cant_find_file);
                    break;
                case CANT_PARSE_DATA_ERROR:
                    errMsg = appContext.getString(R.string.toast_cant_parse_data);
                    break;
                case CONNECTION_TROUBLE:
                    errMsg = appContext.getString(R.string.toast_connection_trouble);
                    break;
                case NO_INTERNET_CONNECTION_ERROR:
                    errMsg = appContext.getString(R.string.toast_no_network_connection);
                    break;
                case NOT_FOUND_MESSAGE:
                    errMsg = appContext.getString(R.string.toast_msg_not_found);
                    break;
                case UNABLE_LOGIN_ERROR:
                // Both login failure kinds share the invalid username or password message.
                case UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION:
                    errMsg = appContext.getString(R.string.toast_invalid_username_password);
                    break;
                case UPLOADING_CANCELED:
                    errMsg = appContext.getString(R.string.toast_uploading_canceled);
                    break;
                case UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR:
                    errMsg = appContext.getString(R.string.toast_login_imap_service_connection);
                    break;
                case UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION:
                    errMsg = appContext.getString(R.string.toast_login_imap_server_error);
                    break;
                case VERSION_ISNT_COMPATIBLE:
                    errMsg = appContext.getString(R.string.toast_login_compatible_error);
                    break;
                case BLOCKED_OUTLOOK_ACCOUNT:
                    errMsg = appContext.getString(R.string.toast_login_blocked_outlook_account);
                    break;
                case MSG_WITH_SAME_CLIENT_ID:
                    errMsg = appContext.getString(R.string.toast_msg_with_same_client_id);
                    break;
                case VARIOUS_SENDING_FAILURE:
                    errMsg = appContext.getString(R.string.toast_various_sending_failure);
                    break;
                case MEMBER_IS_DISABLED_FOR_SENDING:
                    errMsg = appContext.getString(R.string.popup_account_disabled_for_message_sending);
                    break;
                case SMTP_OR_OTHER_SERVICE_ERROR:
                    errMsg = appContext.getString(R.string.toast_smtp_or_other_server_error);
                    break;
                case THE_FILE_EXISTS_IN_DRIVE:
                    errMsg = appContext.getString(R.string.activity_composer_toast_error_attach_file_duplicate);
                    break;
                case SERVICE_TEMPORARY_UNAVAILABLE:
                    errMsg = appContext.getString(R.string.toast_service_temporary_unavailable);
                    break;
            }
        }
        return errMsg;
    }

    /**
     * deviceType is always "1" and DeviceID comes from the device. PushDeviceID is added only when
     * memberId is above -1 and the repository returns a non-null id. For example, memberId -1
     * yields just the deviceType and DeviceID pairs.
     */
    private static ArrayList<NameValuePair> getParamsForDebug(Context context, long memberId) {
        AccountRepository accountRepository = new AccountRepository();
        String deviceType = "1";
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("deviceType", deviceType));
        String deviceId = AppUtils.getDeviceIdentifier(context);
        paramsList.add(new BasicNameValuePair("DeviceID", deviceId));
        String pushDeviceId = null;
        if (memberId > -1) {
            pushDeviceId = accountRepository.getRegisteredGcmDeviceId(memberId);
        }
        if (pushDeviceId != null) {
            paramsList.add(new BasicNameValuePair("PushDeviceID", pushDeviceId));
        }
        return paramsList;
    }

    public static String getParamsForDebugPreparedString(Context context, long memberId) {
        // Encodes the pairs as a form-urlencoded UTF-8 string, such as deviceType=1&DeviceID=...,
        // joined by ampersands.
        return URLEncodedUtils.format(getParamsForDebug(context, memberId), "utf-8");
    }

    /**
     * Reads the active network through the application context, not a caller's context. It returns
     * false when there is no service, no active network, a disconnected network, or a type other
     * than Wi-Fi or mobile.
     */
    public static boolean isInternetConnected() {
        final AtomicBoolean connected = new AtomicBoolean(false);
        ConnectivityManager cm = (ConnectivityManager) Mail2WorldApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = null;
        if (null != cm) {
            net = cm.getActiveNetworkInfo();
        }
        if ((net != null) && (net.isConnected() == true)) {
            if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                connected.set(true);
            } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (net.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT
                        || net.getSubtype() != TelephonyManager.NETWORK_TYPE_CDMA)
                    connected.set(true);
            }
        }
        return connected.get();
    }

    /**
     * Refreshes the device id fields for memberId. It then picks the IMAP REST service when the
     * stored member is an IMAP account. Otherwise, including when no member matches the id, it
     * uses the regular service.
     */
    protected Mail2WorldApi createApi(final Context context, long memberId) {
        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getByMemberId(memberId);
        Mail2WorldApi m2WApi;
        // Must run before returning, because callers chain a request on the result and pass
        // deviceId and pushDeviceId as arguments, which are evaluated after the receiver.
        initDeviceIds(context, memberId, accountRepository);
        if (null != member && member.isImapAccount()) {
            m2WApi = M2WRestApiService.createM2WImapRestService();
        } else {
            m2WApi = M2WRestApiService.createM2WRestService();
        }
        return m2WApi;
    }

    /**
     * Sets only deviceId; pushDeviceId keeps whatever an earlier call left in it. Always returns
     * the regular, non-IMAP service.
     */
    protected Mail2WorldApi createApiForAllAccounts(Context context, AllAccountRequestBody requestBody) {
        deviceId = AppUtils.getDeviceIdentifier(context);
        return M2WRestApiService.createM2WRestService();
    }

    /**
     * Replaces the error text with the connection trouble message and logs the exception message
     * under the concrete subclass name.
     */
    protected void handleConnectionError(Context context, Exception e) {
        getErrorMsgCollector().setValue(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
        Logger.logInfo(getClass().getSimpleName(), e.getMessage());
    }

    /**
     * Resets pushDeviceId to null first, so an id looked up for an earlier member never carries
     * into a request for another one. A memberId of -1 or below skips the lookup.
     */
    void initDeviceIds(Context context, long memberId, AccountRepository accountRepository) {
        deviceId = AppUtils.getDeviceIdentifier(context);
        pushDeviceId = null;
        if (memberId > -1) {
            pushDeviceId = accountRepository.getRegisteredGcmDeviceId(memberId);
        }
    }

    public StringHolder getErrorMsgCollector() {
        return m_ErrorCollector;
    }

    public String getErrorString() {
        return m_ErrorCollector.getValue();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseStr() {
        return responseStr;
    }

}
