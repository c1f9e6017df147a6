/*
 * Runs the account-related server calls synchronously through Retrofit: regular and IMAP login,
 * logout, token validation, push device registration and unregistration, and a quota refresh for
 * several accounts. A login checks connectivity, builds a request model, and fills the inherited
 * deviceId and pushDeviceId through initDeviceIds before building the call. It then executes the
 * call, turns a non-200 reply into messages through handleLoginError, and checks the body's error
 * list with hasNoLoginError. Only after that does it fetch the mailbox details into m_tmpAccount
 * and save the credentials through prepareUserSettings. Failures are reported as text in the
 * inherited error collector, and callers read the loaded account afterwards through getUser.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.ErrorCodeLists;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.BaseLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.Device;
import com.norlatra.retrofitHelper.netModel.accountModel.Entry;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapOtherLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.Login;
import com.norlatra.retrofitHelper.netModel.accountModel.LoginError;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Instances keep state between calls: m_tmpAccount and the inherited responseCode and responseStr
 * change with each login attempt, so one instance should not run two logins at once.
 */
public class AccountNetworkWrapper extends BasicsNetworkWrapper
{
	/**
	 * Null until a login attempt. On success it holds the server's mailbox; when an error reply is
	 * parsed it is replaced by an empty Member. prepareUserSettings tests it against null.
	 */
	private Member m_tmpAccount = null;
	/**
	 * Holds the device id returned by sendRegisterDeviceInServer. It starts as an empty string and
	 * is overwritten on each 200 reply, even when that id is empty.
	 */
	private String m_strRegisteredDeviceId = "";

	//<editor-fold desc="Private methods">
	private Call<AccountRootModel> getAccountRootModelCall(Context context, String email, String password)
	{
		final AccountRootModel rootModel = prepareLoginRootModel(email, password);
		// Must run before the call is built, because sendLoginRequest reads deviceId and
		// pushDeviceId as header arguments.
		initDeviceIds(context, -1L, new AccountRepository());
		Call<AccountRootModel> call = M2WRestApiService.createM2WRestService()
				.sendLoginRequest(rootModel, "1", deviceId, pushDeviceId);
		return call;
	}

	private Call<ImapRootModel> getImapRootModelCall(Context context, String email, String authData, String imapServer, String imapPort,
													 String smtpServer, String smtpPort,
													 Member.AccountType accountType, boolean isThisOauthAuthToken)
	{
		// The limit of 2 keeps everything after the first "@" as the domain, so "a@b@c" gives "a"
		// and "b@c". An address without "@" gives one element, and the domain becomes "".
		String[] authDataStrings = email.split("@", 2);
		String username = authDataStrings[0];
		String domainName = authDataStrings.length < 2 ? "" : authDataStrings[1];

		final ImapRootModel rootModel = prepareImapRootModel(authData,
				imapServer, imapPort, smtpServer, smtpPort,
				accountType, isThisOauthAuthToken, username, domainName);

		initDeviceIds(context, -1L, new AccountRepository());

		// Uses the separate IMAP service instance rather than createM2WRestService, with the same
		// header arguments as the regular login.
		Call<ImapRootModel> call = M2WRestApiService.createM2WImapRestService()
				.sendLoginImapRequest(rootModel, "1", deviceId, pushDeviceId);

		return call;
	}

	private Call<Void> getResponseBodyCall(Context context, String userTokenId, long managerId)
	{
		// createApi picks the service for the given manager id. Logout sends no body, only the
		// token and the device headers.
		return createApi(context, managerId).sendLogOutRequest("1", deviceId, pushDeviceId, userTokenId);
	}

	private Call<RootResponceDevice> getRootResponceDeviceCall(Context context, String userTokenId,
																String memberId, long managerId,
																int deviceType, String registrationId)
	{

		// The registration body carries registrationId and the app version. The unregister body
		// built by getUnregisterRootModel puts registrationId in the DeviceID field instead and
		// has no app version.
		final UnregisterRootModel rootModel = prepareRegisterReqestBody(context, deviceType, registrationId);
		return createApi(context, managerId).sendRegisterRequest(rootModel, memberId, "1", deviceId, pushDeviceId, userTokenId);
	}

	private Call<RootValidUserToken> getRootValidUserTokenCall(Context context, String userTokenId,
															   String memberId, long managerId)
	{
		return createApi(context, managerId).sendIsUserTokenValid(userTokenId, "1", deviceId, pushDeviceId, memberId);
	}

	private UnregisterRootModel getUnregisterRootModel(Context context, int deviceType, String registrationId)
	{
		final UnregisterRootModel rootModel = new UnregisterRootModel();
		final Device device = new Device();
		Entry entry = new Entry();
		entry.setVersion("4");
		entry.setDeviceType(String.valueOf(deviceType));
		entry.setDeviceID(registrationId);

		AppPreferences preferences = new AppPreferences(context);
		String deviceIdentifier = AppUtils.getDeviceIdentifier(context);
		entry.setHardwareDeviceID(deviceIdentifier);

		entry.setAppID(preferences.getAppId());
		device.setEntry(entry);
		rootModel.setDevice(device);
		return rootModel;
	}

	/**
	 * On 200, replaces m_tmpAccount with the server's mailbox and stamps it with the token as
	 * alias, a login time and the account type. Any other status returns false and leaves
	 * m_tmpAccount as it was. IOException and NumberFormatException are logged and also give
	 * false.
	 */
	private boolean getUserDetails(String strEmailAddress, String strUserToken, long startTime, Member.AccountType accountType)
	{
		Call<UserDetailsRoot> call =
				M2WRestApiService.createM2WRestService().getUserDetails(strEmailAddress, "1", deviceId, pushDeviceId, strUserToken);
		boolean rc = false;
		Response<UserDetailsRoot> response;
		try
		{
			response = call.execute();
			if (HttpURLConnection.HTTP_OK == response.code())
			{
				String msg = "getUserDetails " + response.body();
				Logger.logVerbose("getUserDetails", msg);
				m_tmpAccount = response.body().getMailbox();
				m_tmpAccount.setAlias(strUserToken);
				// A server time of 0 or 1 counts as missing. For example, startTime 0 falls back
				// to the device clock, while 1700 is kept as sent.
				m_tmpAccount.setLoginTime(startTime > 1 ? startTime : AppUtils.getCurrentTimeMillis());
				m_tmpAccount.setAccountType(accountType);
				rc = true;
			} else
			{
				rc = false;
			}
		} catch (IOException | NumberFormatException e)
		{
			e.printStackTrace();
		}

		return rc;
	}

	/**
	 * rc becomes true as soon as the call completes, whatever the status code. m_tmpAccount is
	 * replaced only on 200, so for any other code the earlier value stays. Only an IOException
	 * gives false.
	 */
	private boolean getUserIMAPDetailsAndUpdateAccount(String email, String token, Member.AccountType accountType)
	{
		final Call<UserDetailsRoot> call =
				M2WRestApiService.createM2WImapRestService().getUserImapDetails(email, "1", deviceId, pushDeviceId, token);
		boolean rc;
		Response<UserDetailsRoot> response;
		try
		{
			response = call.execute();
			final int responseCode = response.code();
			rc = true;
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				m_tmpAccount = response.body().getMailbox();
				m_tmpAccount.setAlias(token);
				m_tmpAccount.setLoginTime(AppUtils.getCurrentTimeMillis());
				m_tmpAccount.setAccountType(accountType);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			rc = false;
		}
		return rc;
	}

	private Call<Void> getVoidCall(Context context, String userTokenId,
									  String memberId, long managerId,
									  int deviceType, String registrationId)
	{

		final UnregisterRootModel unregisterRootModel = getUnregisterRootModel(context, deviceType, registrationId);
		return createApi(context, managerId).sendUnregisterRequest(unregisterRootModel, memberId, "1", deviceId, pushDeviceId, userTokenId);
	}

	/**
	 * Returns true when the reply is not 200, so the caller stops. It then stores the status code
	 * and error body in the inherited fields and adds at least one message. A 500 reply is parsed
	 * as a flat apiError object, and other codes as a Login object holding an apiError array. If
	 * that parse fails, the generic UNABLE_LOGIN_ERROR message is added instead. An IOException
	 * from reading the error body reaches the caller.
	 */
	private boolean handleLoginError(Response response, Context context) throws IOException
	{
		final int responseCode = response.code();
		if(HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode)
		{
			this.responseCode = response.code();
			// An OkHttp body can be read only once, so the text is kept in responseStr for the
			// parse that follows.
			responseStr = response.errorBody().string();
			boolean isErrorHandled = maybeItsInternalServerErrorResponse(context);
			if (!isErrorHandled)
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
			}
			return true;
		}
		else if (HttpURLConnection.HTTP_OK != responseCode)
		{
			this.responseCode = response.code();
			responseStr = response.errorBody().string();
			boolean isErrorHandled = maybeItsErrorResponse(context);
			if (!isErrorHandled)
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.UNABLE_LOGIN_ERROR, context));
			}
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Expects a body like {"Login":{"apiError":[{"Code":..,"Description":..}]}} and reads only the
	 * first array element. m_tmpAccount is reset to an empty Member before parsing, so it is
	 * non-null even when parsing fails.
	 */
	private boolean maybeItsErrorResponse(Context context)
	{
		boolean isOutgoingReqError = false;

		try
		{
			m_tmpAccount = new Member();

			final JSONObject responseJson = BasicsNetworkWrapper.convertToJSONObj(getResponseStr());
			final JSONObject loginObject = responseJson.getJSONObject("Login");
			final JSONArray apiErrorArray = loginObject.getJSONArray("apiError");
			final JSONObject errorObject = apiErrorArray.getJSONObject(0);

			String errorDescription = errorObject.getString("Description");
			String errorCode = errorObject.getString("Code");
			// Set only after both strings are read. A body missing any key throws JSONException
			// before this line, returns false, and makes the caller add the generic login message.
			isOutgoingReqError = true;
			setError(context, errorCode, errorDescription);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isOutgoingReqError;
	}

	/**
	 * Expects the 500 body shape {"apiError":{"Code":..,"Description":..}}, a single object rather
	 * than an array. Any missing key returns false.
	 */
	private boolean maybeItsInternalServerErrorResponse(Context context)
	{
		try
		{
			m_tmpAccount = new Member();

			final JSONObject responseJson = BasicsNetworkWrapper.convertToJSONObj(getResponseStr());
			final JSONObject apiErrorObject = responseJson.getJSONObject("apiError");

			String errorDescription = apiErrorObject.getString("Description");
			String errorCode = apiErrorObject.getString("Code");
			setError(context, errorCode, errorDescription);
			return true;
		} catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * TYPE_OTHER gets an ImapOtherLogin, which also carries server and port fields. With an OAuth
	 * token the password is empty and the auth mode is "1". TYPE_OUTLOOK sends authData as the
	 * refresh token, and other types send it as the OAuth code. Without OAuth, authData is the
	 * password and the mode is "0".
	 */
	private ImapRootModel prepareImapRootModel(String authData, String imapServer, String imapPort,
											   String smtpServer, String smtpPort,
											   Member.AccountType accountType, boolean isThisOauthAuthToken,
											   String username, String domainname)
	{
		final ImapRootModel rootModel = new ImapRootModel();

		ImapLogin login = accountType == Member.AccountType.TYPE_OTHER ? new ImapOtherLogin() : new ImapLogin();

		login.setUsername(username);
		login.setDomainname(domainname);

		if (isThisOauthAuthToken)
		{
			login.setPassword("");
			login.setAuthMode(Integer.toString(1));
			if (accountType == Member.AccountType.TYPE_OUTLOOK)
				login.setOAuthRefreshToken(authData);
			else
				login.setOAuthCode(authData);
		} else
		{
			login.setPassword(authData);
			login.setAuthMode(Integer.toString(0));
		}

		// The app id literal depends only on the account type and is set even for password logins.
		login.setOAuthAppId(accountType == Member.AccountType.TYPE_OUTLOOK ? "22" : "25");

		// Service type comes from the enum's id. The TYPE_GOOGLE branch below replaces it.
		long serviceType = accountType.getIdType();
		login.setServiceType(serviceType);

		// Only the TYPE_OTHER subclass carries the server fields, and both encrypt flags are sent
		// as "1".
		if (login instanceof ImapOtherLogin)
		{
			ImapOtherLogin loginOther = (ImapOtherLogin) login;
			loginOther.setImapPort(imapPort);
			loginOther.setImapHost(imapServer);
			loginOther.setImapEncrypt(Integer.toString(1));

			loginOther.setSmptHost(smtpServer);
			loginOther.setSmptPost(smtpPort);
			loginOther.setSmptEncrypt(Integer.toString(1));
		}

		// Runs last, so for TYPE_GOOGLE it replaces every earlier auth field, whatever
		// isThisOauthAuthToken says. For example, TYPE_GOOGLE with isThisOauthAuthToken true still
		// sends authData as the password, with mode "0", app id "0" and empty OAuth fields.
		if (accountType == Member.AccountType.TYPE_GOOGLE)
		{
			login.setUsername(username);
			login.setDomainname(domainname);
			login.setPassword(authData);
			login.setServiceType(1L);
			login.setOAuthRefreshToken("");
			login.setOAuthCode("");
			login.setAuthMode(Integer.toString(0));
			login.setOAuthAppId(Integer.toString(0));
		}

		rootModel.setLogin(login);
		return rootModel;
	}

	/**
	 * Reads index 1 without a length check, so the email must contain "@". Remember-me is sent as
	 * true no matter what the caller passed.
	 */
	private AccountRootModel prepareLoginRootModel(String email, String password)
	{
		String[] mailStringData = email.split("@",2);
		String strDomainName = mailStringData[1];
		String strUserName = mailStringData[0];
		AccountRootModel rootModel = new AccountRootModel();
		Login login = new Login();
		login.setUsername(strUserName);
		login.setDomainname(strDomainName);
		login.setPassword(password);
		login.setRememberMe(true);
		rootModel.setLogin(login);
		return rootModel;
	}

	/**
	 * Sends the app's own versionName, read from PackageManager with flags 0, next to the same
	 * device and app ids as the unregister body.
	 */
	private UnregisterRootModel prepareRegisterReqestBody(Context context, int deviceType, String registrationId)
	{
		final UnregisterRootModel rootModel = new UnregisterRootModel();
		final Device device = new Device();
		Entry entry = new Entry();
		entry.setVersion("4");
		entry.setDeviceType(String.valueOf(deviceType));
		entry.setRegistrationId(registrationId);

		AppPreferences preferences = new AppPreferences(context);
		String deviceIdentifier = AppUtils.getDeviceIdentifier(context);
		entry.setHardwareDeviceID(deviceIdentifier);

		entry.setAppID(preferences.getAppId());

		PackageInfo pInfo = null;
		try
		{
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String versionName = pInfo.versionName;
		entry.setAppVersion(versionName);
		device.setEntry(entry);
		rootModel.setDevice(device);
		return rootModel;
	}

	/**
	 * The rememberMe argument receives rememberMe from both callers. Default settings are reset only when
	 * more than one account is stored and rememberMe is true. The login and password are saved on
	 * every success. Returns false only when no account was loaded.
	 */
	private boolean prepareUserSettings(Context context, String email, String password, boolean rememberMe)
	{
		if (m_tmpAccount != null)
		{
			final AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
			if (accountDBWrapper.getAll().size() > 1 && rememberMe)
			{
				M2WUserSettingsWrapper.setDefaultUserSettings(context);
			}
			M2WUserSettingsWrapper.setUserLogin(context, email);
			M2WUserSettingsWrapper.setUserPassword(context, password);
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order and the first match wins, so a code found in more than one list takes
	 * the earliest branch. List matches are exact and case-sensitive through equals. The two
	 * literal codes are compared ignoring case, and "-1001.14" is tested before "-1001". Anything
	 * unmatched shows the server's own description text.
	 */
	private void setError(Context context, String errorCode, String errorDescription)
	{
		if (Arrays.asList(ErrorCodeLists.generalErrorCodes).contains(errorCode))
		{
			getErrorMsgCollector().addErrorMsg(context.getString(R.string.activity_login_wrong_password));
		} else if (errorCode.equalsIgnoreCase("-1001.14"))
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.BLOCKED_OUTLOOK_ACCOUNT, context));
		} else if (Arrays.asList(ErrorCodeLists.syncErrorCodes).contains(errorCode))
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.VERSION_ISNT_COMPATIBLE, context));
		} else if (errorCode.equalsIgnoreCase("-1001"))
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR, context));
		} else if (Arrays.asList(ErrorCodeLists.mailErrorCodes).contains(errorCode))
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION, context));
		} else if (Arrays.asList(ErrorCodeLists.contactErrorCodes).contains(errorCode))
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION, context));
		} else
		{
			getErrorMsgCollector().addErrorMsg(errorDescription);
		}
	}
	//</editor-fold>

	//<editor-fold desc="Getters/setters">
	public String getRegisteredDeviceId()
	{
		return m_strRegisteredDeviceId;
	}

	public Member getUser()
	{
		return m_tmpAccount;
	}
	/**
	 * Builds one AccountRequest per member; an empty list sends an empty request. On 200, writes
	 * the quota and usage values of each returned account to the database by member id and returns
	 * true. Other codes return false without an error message, and an IOException from execute
	 * reaches the caller.
	 */
	public boolean getUserQuota(Context context, ArrayList<Member> memberList) throws IOException
	{
		if (!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		} else
		{
			List<AccountRequest> list = new ArrayList<>();

			for (Member memberRequest : memberList)
			{
				list.add(new AccountRequest(memberRequest));
			}
			final AllAccountRequestBody accountRequestBody = new AllAccountRequestBody();
			accountRequestBody.setRequestAccounts(list);

			// Called with the request body before the call is created from createM2WRestService.
			createApiForAllAccounts(context, accountRequestBody);

			final Call<AllAccountResponseBody> call =
					M2WRestApiService.createM2WRestService().sendUserQuotaRequest("1", deviceId, accountRequestBody);

			final Response<AllAccountResponseBody> response = call.execute();
			final AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
			if (HttpURLConnection.HTTP_OK == response.code())
			{

				final List<AccountResponse> body = response.body().getAccounts();
				for (AccountResponse accountResponse : body)
				{
					Member tmpMember;
					// An account with no quotas object still gets a row update, with the values of
					// a freshly built Member.
					if (accountResponse.getQuotas() != null)
					{
						tmpMember = NetworkModelConverter.toAccount(accountResponse.getQuotas());
					} else
					{
						tmpMember = new Member();
					}
					accountDBWrapper.setUserQuota(accountResponse.getMemberId(),
							tmpMember.getMailboxQuota(),
							tmpMember.getMailboxUsed(),
							tmpMember.getFileQuota(),
							tmpMember.getFileUsed()
					);
				}
				return true;
			} else
			{
				return false;
			}
		}
	}
	//</editor-fold>

	//<editor-fold desc="Public methods">
	public boolean sendIsUserTokenValid(Context context, String userTokenId,
										String memberId, long managerId)
	{
		boolean rc;
		final Call<RootValidUserToken> rootValidUserTokenCall = getRootValidUserTokenCall(context, userTokenId, memberId, managerId);
		try
		{
			final Response<RootValidUserToken> response = rootValidUserTokenCall.execute();
			if (HttpURLConnection.HTTP_OK == response.code())
			{
				final RootValidUserToken body = response.body();
				rc = body.getValidateSession().isValid();
			} else
			{
				rc = false;
			}
		} catch (IOException e)
		{
			handleConnectionError(context, e);
			e.printStackTrace();
			rc = false;
		}
		return rc;
	}

	/**
	 * Any 2xx code counts as logged out. An IOException is only logged, not added to the error
	 * collector, and there is no connectivity check.
	 */
	public boolean sendLogOutRequest(Context context,String userTokenId, long managerId)
	{

		boolean rc;
		final Call<Void> call = getResponseBodyCall(context, userTokenId, managerId);
		try
		{
			Response<Void> responseBody = call.execute();
			rc = responseBody.isSuccessful();
		} catch (IOException e)
		{
			e.printStackTrace();
			rc = false;
		}
		return rc;
	}

	/**
	 * Follows the same steps as sendLoginRequest, but uses the IMAP endpoints and the caller's
	 * account type. The authToken value is what prepareUserSettings saves as the user password.
	 */
	public boolean sendLoginIMAPRequest(Context context, String strEmailAddress, String authToken, String imapServer, String imapPort,
										String smtpServer, String smtpPort,
										Member.AccountType accountType,
										boolean rememberMe, boolean isThisOauthAuthToken)
	{
		if (!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		} else
		{
			boolean rc = false;
			final Call<ImapRootModel> rootModelCall = getImapRootModelCall(context, strEmailAddress, authToken,
					imapServer, imapPort,
					smtpServer, smtpPort,
					accountType, isThisOauthAuthToken);
			try
			{
				final Response<ImapRootModel> response = rootModelCall.execute();
				boolean errorOccurred = handleLoginError(response, context);
				if (errorOccurred) return false;
				final ImapRootModel body = response.body();
				final BaseLogin login = body.getLogin();
				// The && short-circuits, so details are fetched only when the body has no errors.
				// hasNoLoginError has already reset m_tmpAccount and added the message when it
				// returns false.
				if (hasNoLoginError(context, login.getErrorList()) &&
						getUserIMAPDetailsAndUpdateAccount(strEmailAddress, login.getToken(), accountType))
				{
					rc = prepareUserSettings(context, strEmailAddress, authToken, rememberMe);
				}

			} catch (IOException e)
			{
				handleConnectionError(context, e);
				e.printStackTrace();
				rc = false;
			}
			return rc;
		}
	}

	/**
	 * Returns true only when the reply is 200, the body's error list is empty or null, the details
	 * call returns 200, and an account is loaded. The server time from the login body becomes the
	 * account's login time.
	 */
	public boolean sendLoginRequest(Context context, String email, String password, boolean rememberMe)
	{
		if (!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		} else
		{
			boolean rc = false;
			final Call<AccountRootModel> call = getAccountRootModelCall(context, email, password);
			try
			{
				final Response<AccountRootModel> response = call.execute();
				boolean errorOccurred = handleLoginError(response, context);
				if (errorOccurred) return false;
				final AccountRootModel body = response.body();
				final BaseLogin login = body.getLogin();
				if (hasNoLoginError(context, login.getErrorList()) &&
						getUserDetails(email, login.getToken(), login.getServerTime(), Member.AccountType.TYPE_M2W))
				{
					rc = prepareUserSettings(context, email, password, rememberMe);
				}
			} catch (IOException e)
			{
				handleConnectionError(context, e);
				e.printStackTrace();
				rc = false;
			}
			return rc;
		}
	}

	/**
	 * On 200, stores the returned id even if it is empty, and returns true only for a non-empty
	 * id. A non-200 reply returns false without adding an error message.
	 */
	public boolean sendRegisterDeviceInServer(Context context, String userTokenId,
											  String memberId, long managerId, int deviceType,
											  String registrationId)
	{
		if (!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		} else
		{
			boolean rc = false;
			final Call<RootResponceDevice> rootResponceDeviceCall =
					getRootResponceDeviceCall(context, userTokenId, memberId, managerId, deviceType, registrationId);
			try
			{
				final Response<RootResponceDevice> response = rootResponceDeviceCall.execute();
				if (HttpURLConnection.HTTP_OK == response.code())
				{
					final String deviceID = response.body().getDevice().getDeviceID();
					setRegisteredDeviceId(deviceID);
					rc = !deviceID.isEmpty();
				}
			} catch (IOException e)
			{
				handleConnectionError(context, e);
				e.printStackTrace();
				rc = false;
			}
			return rc;
		}
	}

	public boolean sendUnregisterDeviceInServer(Context context, String userTokenId,
												String memberId, long managerId,
												int deviceType, String registrationId)
	{
		if (!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		} else
		{
			boolean rc = false;
			final Call<Void> call = getVoidCall(context, userTokenId, memberId, managerId, deviceType, registrationId);
			try
			{
				final Response<Void> response = call.execute();
				// Status 401 and 500 count as success too, along with any 2xx. For example, a 401
				// reply returns true, while a 404 returns false.
				rc = response.isSuccessful() || HttpURLConnection.HTTP_UNAUTHORIZED == response.code() || HttpURLConnection.HTTP_INTERNAL_ERROR == response.code();
			} catch (IOException e)
			{
				handleConnectionError(context, e);
				e.printStackTrace();
				rc = false;
			}
			return rc;
		}
	}

	public void setRegisteredDeviceId(String strRegisteredDeviceId)
	{
		this.m_strRegisteredDeviceId = strRegisteredDeviceId;
	}
	//</editor-fold>

	private boolean hasNoLoginError(Context context, List<LoginError> errors)
	{
		if (errors != null && !errors.isEmpty())
		{
			m_tmpAccount = new Member();
			LoginError error = errors.get(0);
			setError(context, error.getCode(), error.getDescription());
			return false;
		}
		return true;
	}
}
