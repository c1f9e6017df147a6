/*
 * Runs the client side of mail synchronization against the server through Retrofit calls built by
 * the base wrapper, executing each call synchronously and keeping results in fields that callers
 * read through the getters. sendAllSyncRequest builds one request for either the selected account
 * or all enabled accounts, attaching each account's pending local folder and message events and
 * last sync ids. For every account in an OK response it updates quotas, search tips and push
 * registration, applies folder events and then message events through SyncEventHandler, and saves
 * the new sync points. The pending events gathered while building the request are deleted from the
 * local tables only after every account in the response has been processed.
 * sendStartPointSyncRequest and sendStartFolderPointSyncRequest fetch starting sync ids and times,
 * and sendInitialSyncRequest downloads one batch of initial messages into m_arrMessages and moves
 * the account's initial-sync time boundary.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.MemberRecord;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageEvent;
import com.norlatra.Model.FolderEvent;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.SearchTipsModel;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.errors.SyncExpiredException;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MailSync;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncFolders;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.AllSyncModelRoot;
import com.norlatra.retrofitHelper.netModel.synchModel.Common;
import com.norlatra.retrofitHelper.netModel.synchModel.Feed;
import com.norlatra.retrofitHelper.netModel.synchModel.Folders;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.Messages;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestFolders;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncFullModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPoint;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class SynchronizationNetworkWrapper extends BasicsNetworkWrapper
{
	/**
	 * Created once in the constructor and only appended to by sendInitialSyncRequest, so messages
	 * from successive initial batches on the same instance accumulate here.
	 */
	private ArrayList<Message>	m_arrMessages;
	/**
	 * Null until prepareArrayListsForData runs, so getMsgEvents returns null before the first
	 * all-account sync on this instance.
	 */
	private ArrayList<MessageEvent> m_arrEvents = null;

	private ArrayList<Message>	m_arrEventsMessages = null;
	private ArrayList<FolderEvent>	m_arrFolderEvents = null;

	/**
	 * Message sync point: an id string plus a time, where -1 means not yet fetched. Set by
	 * sendStartPointSyncRequest or fillDataFields.
	 */
	private String				m_strIdLastSync;
	private long				m_nTimeLastSync;

	/**
	 * Folder sync point, kept apart from the message one and filled by
	 * sendStartFolderPointSyncRequest or fillDataFields.
	 */
	private String				m_strIdLastFolderSync;
	private long				m_nTimeLastFolderSync;
	/**
	 * Reset to true at the start of each all-account sync and only lowered afterwards, so it stays
	 * true only while every processed account reports that all data was sent.
	 */
	private boolean				m_bIsAllEventsDownload;
	/**
	 * Compared with the per-account sync code in sendAllSyncRequest; a match throws
	 * ResyncException.
	 */
	private static final int SYNC_CODE_NEED_RESYNC = -2;

	/**
	 * Numeric color codes from the server, mapped to color names by prepareColorFlag.
	 */
	private static final int EVENT_VALUE_FLAG_BLUE = 1;
	private static final int EVENT_VALUE_FLAG_GREEN = 2;
	private static final int EVENT_VALUE_FLAG_YELLOW = 3;
	private static final int EVENT_VALUE_FLAG_RED = 4;

	public SynchronizationNetworkWrapper()
	{
		m_strIdLastSync = null;
		m_nTimeLastSync = -1;

		m_arrEvents = null;
		m_arrEventsMessages = null;
		m_arrFolderEvents = null;
		m_arrMessages = new ArrayList<>();

		m_strIdLastFolderSync = null;
		m_nTimeLastFolderSync = -1;

		m_bIsAllEventsDownload = false;
	}

	/**
	 * Each getter returns the field itself, not a copy, so a caller holding a list sees the clear
	 * and refill done by the next sync call.
	 */
	public ArrayList<Message> getEventsMessages()
	{
		return m_arrEventsMessages;
	}

	public ArrayList<FolderEvent> getFlEvents()
	{
		return m_arrFolderEvents;
	}

	public String getIdLastFolderSync()
	{
		return m_strIdLastFolderSync;
	}

	public String getIdLastSync()
	{
		return m_strIdLastSync;
	}

	public boolean getIsAllEventsDownload()
	{
		return m_bIsAllEventsDownload;
	}

	public ArrayList<Message> getMessages()
	{
		return m_arrMessages;
	}

	public ArrayList<MessageEvent> getMsgEvents()
	{
		return m_arrEvents;
	}

	public long getTimeLastFolderSync()
	{
		return m_nTimeLastFolderSync;
	}

	public long getTimeLastSync()
	{
		return m_nTimeLastSync;
	}

	/**
	 * A null code passes. Only the exact strings "-1" and "-2" throw SyncExpiredException, so "-3"
	 * or "0" are accepted.
	 */
	private void checkValidityOfSyncRequest(String syncCode) throws SyncExpiredException
	{
		if(null == syncCode){return;}

		if("-1".equals(syncCode) || "-2".equals(syncCode))
		{
			throw new SyncExpiredException();
		}
	}

	/**
	 * Derives the new sync points and completeness from the counts in the response. For example,
	 * messages total 50 with 50 received and folders total 10 with 10 received gives true; 50
	 * total with 20 received gives false. The incoming lists are appended to the fields, so
	 * prepareArrayListsForData must have created them first.
	 */
	private void fillDataFields(Long nIdLastSync, Long nIdLastSyncFl, Messages messages, Folders folders, SyncFullModel appModel, long memberId)
	{
		long nCountMsg = messages.getTotal();
		long nReceivedCountMsg = messages.getCount();

		long nCountFl = folders.getTotal();
		long nReceivedCountFl = folders.getCount();

		m_bIsAllEventsDownload = nCountMsg == nReceivedCountMsg && nCountFl == nReceivedCountFl;

		// With no messages or no id in the response, the id passed in is kept, turned into a
		// string, or null when none was given.
		if(0 == nCountMsg || null == messages.getLastSyncId() || TextUtils.isEmpty(messages.getLastSyncId()))
		{
			m_strIdLastSync = nIdLastSync!=null?Long.toString(nIdLastSync):null;
		}
		else
		{
			m_strIdLastSync = messages.getLastSyncId();
		}

		// A non-positive server time falls back to the device's current time.
		if(messages.getLastSyncTime() > 0)
		{
			m_nTimeLastSync = messages.getLastSyncTime();
		}
		else
		{
			m_nTimeLastSync = AppUtils.getCurrentTimeMillis();
		}

		if(0 == nCountFl || null == folders.getLastSyncId() || TextUtils.isEmpty(folders.getLastSyncId()))
		{
			m_strIdLastFolderSync = nIdLastSyncFl!=null?Long.toString(nIdLastSyncFl):null;
		}
		else
		{
			m_strIdLastFolderSync = folders.getLastSyncId();
		}

		// Here the test is greater than 1, so a folder time of 0 or 1 both fall back to the
		// current time.
		if(folders.getLastSyncTime() > 1)
		{
			m_nTimeLastFolderSync = folders.getLastSyncTime();
		}
		else
		{
			m_nTimeLastFolderSync = AppUtils.getCurrentTimeMillis();
		}

		// Equal message and folder sync ids abort with a RuntimeException before any events are
		// collected.
		if(m_strIdLastSync.equals(m_strIdLastFolderSync))
		{
			throw new RuntimeException("Response nIdLastSyncMsg==nIdLastSyncFl");
		}

		// Message entities are read only when the message total is non-zero, folder entities
		// always, and message details only when present.
		if(0 != nCountMsg)
		{
			List<MessageEvent> arrEvents = prepareLocalSyncEvents(appModel, memberId);
			m_arrEvents.addAll(arrEvents);
		}

		{
			List<FolderEvent> arrEvents = prepareLocalSyncFolderEvents(appModel, memberId);
			m_arrFolderEvents.addAll(arrEvents);
		}

		if(appModel.getMessageDetails() != null)
		{
			List<Message> arr = prepareEventMessages(appModel, memberId);
			m_arrEventsMessages.addAll(arr);
		}
	}

	/**
	 * Builds the all-account request. Only the selected account is sent, with the folder id, when
	 * it has a member id and folderSysName is non-empty; otherwise every enabled account is sent
	 * with the folder system name. folderSysName must not be null, since isEmpty is called on it.
	 * As a side effect each account's pending events are appended to the instance lists that
	 * sendAllSyncRequest later deletes.
	 */
	private Call<AllAccountResponseBody> getAllSyncRootCall(Context context, Member selectedAccount, boolean isFullSync,
			String folderId, String folderSysName)
	{
		Logger.logVerbose("getAllSyncRootCall", "getAllSyncRootCall");

		boolean isFolderSysNameEmpty = folderSysName.isEmpty();
		AccountRepository accountRepository = new AccountRepository();
		ArrayList<Member> accounts = new ArrayList<>();

		Options options = new Options();
		if (!selectedAccount.hasNoMemberId() && !isFolderSysNameEmpty)
		{
			accounts.add(selectedAccount);
			options.setFolderId(folderId);
		}
		else
		{ // synchronize all accounts
			accounts.addAll(accountRepository.getEnabledAccounts());
			options.setFolderSysName(folderSysName);
		}

		List<AccountRequest> requestAccounts = new ArrayList<>();

		for(Member account : accounts)
		{
			ArrayList<FolderEvent> pendingFEvents = (ArrayList<FolderEvent>)new LocalSyncFolderEventDBWrapper().getAllByMemberId(account.getMemberId());
			ArrayList<MessageEvent> pendingMessageEvents = (ArrayList<MessageEvent>)new LocalSyncEventDBWrapper().getAllByMemberId(account.getMemberId());
			// These lists keep growing across accounts and calls until a fully processed OK
			// response clears them.
			this.pendingFolderEvents.addAll(pendingFEvents);
			this.pendingMessageEvents.addAll(pendingMessageEvents);
			AccountRequest accountRequest = new AccountRequest(account);

			Common common = new Common();
			MailSync mail = new MailSync();
			SyncMessages syncMessages = new SyncMessages();
			SyncFolders syncFolders = new SyncFolders();

			// Each account resumes from its own stored message and folder sync ids.
			syncMessages.setLastSyncId(accountRepository.getIdLastSync(account.getMemberId()));
			syncMessages.setMessageEntities(pendingMessageEvents);

			syncFolders.setLastSyncId(accountRepository.getIdLastSyncFolder(account.getMemberId()));
			syncFolders.setFolderEntities(pendingFEvents);

			mail.setSyncMessages(syncMessages);
			mail.setSyncFolders(syncFolders);
			common.setPushId(account.getGcmDeviceId());

			accountRequest.setCommon(common);
			accountRequest.setMail(mail);

			requestAccounts.add(accountRequest);
		}

		AllAccountRequestBody allAccountRoot = new AllAccountRequestBody();
		allAccountRoot.setRequestAccounts(requestAccounts);

		// Page size comes from the network batch size, and a non-full sync asks for sync data
		// only.
		options.setCount(AppUtils.getNetworkBatchSize(context));

		options.setDeviceId(AppUtils.getDeviceIdentifier(context));
		options.setSyncOnly(!isFullSync);
		// External sync is skipped exactly when no folder system name was given.
		options.setSkipExtSync(isFolderSysNameEmpty);
		options.setStorage(true);
		options.setCheckPush(true);
		options.setCheckValidity(true);

		options.setResetNewMessages(false);
		options.setAddDetails(true);

		allAccountRoot.setOptions(options);

		return createApiForAllAccounts(context, allAccountRoot).getAllSyncData(allAccountRoot, "1", deviceId);
	}

	/**
	 * The batch size from the Wi-Fi setting is sent twice, once as a string and once as an int,
	 * next to the sync point time and the initial period, both as strings.
	 */
	private Call<RootModel> getRootModelCall(Context aContext, String strLogin, String strHash, long memberId,
			long nSyncPointTime, int nIterationCount, long initialSyncPeriodCurrentTimeMillis)
	{
		return
				createApi(aContext, memberId).getInitMessages(	strLogin,
						"1",
						deviceId,
						pushDeviceId,
						strHash,
						"unix",
						"json",
						Integer.toString(AppUtils.getWifiBatchSize(aContext)),
						Long.toString(nSyncPointTime),
						Long.toString(initialSyncPeriodCurrentTimeMillis),
						nIterationCount,
						AppUtils.getWifiBatchSize(aContext),
						"all");
	}

	/**
	 * Asks for the starting message sync point. The folder variant uses getSyncPointCall instead.
	 */
	private Call<SyncPointRoot> getStartSyncPointCall(Context aContext, String strLogin, long memberId, String strHash)
	{
		return
				createApi(aContext, memberId).getStartSyncPoint(	strLogin,
						"1",
						deviceId,
						pushDeviceId,
						strHash,
						"unix", "json");
	}

	private Call<SyncPointRoot> getSyncPointCall(Context aContext, String strLogin, long memberId, String strHash)
	{
		return
				createApi(aContext, memberId).getSyncPoint(strLogin, "1", deviceId, pushDeviceId, strHash, "unix", "json");
	}

	/**
	 * Called at the start of each all-account sync. It reuses existing lists by clearing them, so
	 * references handed out earlier become empty, and it sets completeness to true so later
	 * account responses can only lower it.
	 */
	private void prepareArrayListsForData()
	{
		this.m_bIsAllEventsDownload = true;

		if (null == this.m_arrEvents)
		{
			this.m_arrEvents = new ArrayList<>();
		}
		else
		{
			this.m_arrEvents.clear();
		}

		if (null == this.m_arrEventsMessages)
		{
			this.m_arrEventsMessages = new ArrayList<>();
		}
		else
		{
			this.m_arrEventsMessages.clear();
		}

		if (null == this.m_arrFolderEvents)
		{
			this.m_arrFolderEvents = new ArrayList<>();
		}
		else
		{
			this.m_arrFolderEvents.clear();
		}
	}

	/**
	 * Changes the model's message list in place and returns that same list. A color flag that is
	 * not a number makes parseInt throw NumberFormatException; for example "3" becomes "yellow"
	 * and "7" becomes "".
	 */
	private List<Message> prepareEventMessages(SyncFullModel appModel, long memberId)
	{
		List<Message> arr = appModel.getMessageDetails();

		for(Message pMsg : arr)
		{
			pMsg.setMessageId(pMsg.getMessageId().toLowerCase());
			pMsg.setMsgFolderId(pMsg.getMsgFolderId().toLowerCase());
			pMsg.setColorFlag(prepareColorFlag(Integer.parseInt(pMsg.getColorFlag())));
			pMsg.setMemberId(memberId);
			pMsg.setIsMsgMoving(false);
			pMsg.setIsContentLoaded(0);
			pMsg.setDateUpdated(AppUtils.getCurrentTimeMillis());
			pMsg.setOriginalDraftSession("");
		}
		return arr;
	}

	/**
	 * Converts each initial message and adds it to a new list, setting the member id, decoding
	 * names, address and subject, adding lowercase copies for search and resetting the local state
	 * flags.
	 */
	private ArrayList<Message> prepareInitMessages(List<InitialMessage> arrInitMsg, long memberId) throws UnsupportedEncodingException
	{
		ArrayList<Message> arr = new ArrayList<>();

		for (InitialMessage iMsg : arrInitMsg)
		{
			Message pMsg = NetworkModelConverter.toMessage(iMsg);
			pMsg.setMemberId(memberId);
			// HTML decoding is applied twice, so text encoded twice is fully decoded. For example,
			// "&amp;lt;" becomes "&lt;" and then "<".
			pMsg.setFromName(
					new String(AppUtils.fromHtml(AppUtils.fromHtml(pMsg.getFromName()).toString()).toString().getBytes(),
							"UTF-8"));

			pMsg
					.setToEmail(new String(AppUtils.fromHtml(AppUtils.fromHtml(pMsg.getToEmail()).toString()).toString()
							.getBytes(), "UTF-8").trim());

			pMsg.setSubject(new String(
					AppUtils.fromHtml(AppUtils.fromHtml(pMsg.getSubject()).toString()).toString().getBytes(), "UTF-8"));

			// The lowercase copies are taken after decoding, so they match the stored decoded
			// text.
			pMsg.setSubjectLowerCase(pMsg.getSubject().toLowerCase());
			pMsg.setFromEmailLowerCase(pMsg.getFromEmail().toLowerCase());
			pMsg.setFromNameLowerCase(pMsg.getFromName().toLowerCase());
			pMsg.setToEmailLowerCase(pMsg.getToEmail().toLowerCase());

			// A message counts as flagged when its color flag string is non-empty, whatever color
			// it names.
			pMsg.setIsFlagged(!pMsg.getColorFlag().isEmpty());

			pMsg.setPartBodyText(StringEscapeUtils.unescapeHtml4(pMsg.getPartBodyText()));

			pMsg.setIsAttachmentInfoDownloaded(false);
			pMsg.setIsContentLoaded(0);
			pMsg.setIsMsgMoving(false);
			pMsg.setIsMsgSent(true);
			pMsg.setIsAttachmentInfoDownloaded(false);
			// A null client message id would throw NullPointerException here and stop the whole
			// batch.
			pMsg.setClientMessageId(pMsg.getClientMessageId().toLowerCase());
			arr.add(pMsg);
		}
		return arr;
	}

	/**
	 * Changes the event list in place: stamps the member id and lowercases the message id and
	 * value, so they match lowercase ids stored elsewhere.
	 */
	private List<MessageEvent> prepareLocalSyncEvents(SyncFullModel appModel, long memberId)
	{
		List<MessageEvent> arr = appModel.getMessageEntities();

		for(MessageEvent aEvent : arr)
		{
			aEvent.setMemberId(memberId);
			aEvent.setMessageId(aEvent.getMessageId().toLowerCase());
			aEvent.setValue(aEvent.getValue().toLowerCase());
		}
		return arr;
	}

	/**
	 * Folder events only get the member id stamped on them; their fields are otherwise left as
	 * received.
	 */
	private List<FolderEvent> prepareLocalSyncFolderEvents(SyncFullModel appModel, long memberId)
	{
		List<FolderEvent> arr = appModel.getFolderEntities();

		for(FolderEvent aEvent : arr)
		{
			aEvent.setMemberId(memberId);
		}
		return arr;
	}

	/**
	 * The id is used when it is given, otherwise the time. For example, a null message id with
	 * time 1000 sends lastSyncTime "1000". Message entities are always set, even when empty, but
	 * folder entities only when the list has entries.
	 */
	private AllSyncModelRoot prepareRequestBody(Long nIdLastSync, long nTimeLastSync, ArrayList<MessageEvent> arrEvents,
			Long nIdLastSyncFl, long nTimeLastSyncFl, ArrayList<FolderEvent> arrFlEvents)
	{
		AllSyncModelRoot root = new AllSyncModelRoot();

		SyncModel appModel = new SyncModel();
		RequestMessages requestMsg = new RequestMessages();
		RequestFolders requestFl = new RequestFolders();

		if (null != nIdLastSync)
		{
			requestMsg.setLastSyncId(Long.toString(nIdLastSync));
		}
		else
		{
			requestMsg.setLastSyncTime(Long.toString(nTimeLastSync));
		}

		requestMsg.setMessageEntities(arrEvents);

		if (null != nIdLastSyncFl)
		{
			requestFl.setLastSyncId(Long.toString(nIdLastSyncFl));
		}
		else
		{
			requestFl.setLastSyncTime(Long.toString(nTimeLastSyncFl));
		}

		if (arrFlEvents.size() > 0)
		{
			requestFl.setFolderEntities(arrFlEvents);
		}

		appModel.setFolders(requestFl);
		appModel.setMessages(requestMsg);

		root.setSyncModel(appModel);

		return root;
	}
	/**
	 * Package-private accumulators filled by getAllSyncRootCall. They are emptied only at the end
	 * of a fully processed OK response, so an early return or exception leaves them in place.
	 */
	ArrayList<FolderEvent> pendingFolderEvents = new ArrayList<>();
	ArrayList<MessageEvent> pendingMessageEvents = new ArrayList<>();
	/**
	 * Returns true only when the response is OK and every account in it has been processed. It
	 * returns false with an error message when there is no connection, when authorization fails,
	 * or on an IOException. A non-OK response or a NullPointerException also returns false.
	 * ResyncException is not caught here and reaches the caller.
	 */
	public boolean sendAllSyncRequest(Context context, Member selectedAccount,  boolean isFullSync,
			String folderId, String folderSysName)
	{
		if(!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		BackgroundOperation.saveNonSendDraft();

		prepareArrayListsForData();

		Call<AllAccountResponseBody> call = getAllSyncRootCall(context, selectedAccount, isFullSync, folderId, folderSysName);

		try
		{
			Response<AllAccountResponseBody> response = call.execute();

			// The authorization check runs on the overall HTTP code, for the selected account,
			// before the body is read.
			if (new NotAuthorizedUserInterceptor(selectedAccount.getMemberId(), selectedAccount.getAccountEmail())
					.processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(
						getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			}

			if (RESPONSE_CODE_OK == response.code())
			{

				Logger.logVerbose("handleFolders","response " + response.code());
				AllAccountResponseBody allResponse = response.body();


				AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
				SyncEventHandler syncHandler = new SyncEventHandler(Mail2WorldApplication.getAppContext());
				AccountRepository accountRepository = new AccountRepository();
				FolderManager folderManager = new FolderManager(context);
				FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
				boolean isRegisterStarted = false;
				// The response names accounts by member id, and each must exist locally, since its
				// email is read from the looked-up Member.
				for(AccountResponse singleResp:allResponse.getAccounts()){
					Member acc = accountDBWrapper.getByMemberId(singleResp.getMemberId());

					NotAuthorizedUserInterceptor userInterceptor = new NotAuthorizedUserInterceptor(acc.getMemberId(), acc.getAccountEmail());
					// The per-account state is applied first. The check below reuses the overall
					// response code, which is OK at this point.
					userInterceptor.processAuthorizedAccount(singleResp.getState());

					if (new NotAuthorizedUserInterceptor(acc.getMemberId(), acc.getAccountEmail())
							.processNotAuthorizedError(response.code()))
					{
						getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
						return false;
					}

					Logger.logVerbose("handleFolders","response " + singleResp.getEmail());
					// handle folders update and get
					ArrayList<FolderEvent> arrFolderEvents = new ArrayList<FolderEvent>();
					ArrayList<MessageEvent> arrMsgEvents = new ArrayList<MessageEvent>();
					ArrayList<Message> arrMessages = new ArrayList<Message>();


					// Without quotas a blank Member is used, so its default values are what gets
					// stored as quota figures.
					Member member;
					if (null != singleResp.getQuotas())
					{
						member = NetworkModelConverter.toAccount(singleResp.getQuotas());
					}
					else
					{
						member = new Member();
					}

					ArrayList<MemberRecord> arrTips = new ArrayList<MemberRecord>();
					// Each recent search becomes a tip with id -1 and the current time, and tips
					// are saved only when there is at least one.
					ArrayList<String> recents = singleResp.getRecents();
					if(recents!=null){
						for (String recent : recents)
						{
							arrTips.add(new MemberRecord(-1L, recent, AppUtils.getCurrentTimeMillis(), singleResp.getMemberId()));
						}
					}


					if(!arrTips.isEmpty()){
						SearchTipsModel searchTipsModel = new SearchTipsModel(Mail2WorldApplication.getAppContext());
						searchTipsModel.saveTips(singleResp.getMemberId(),arrTips);
					}
					// Quotas, send and receive permissions and the resync check are applied only
					// when the common section is present.
					if(singleResp.getCommon()!=null){
						accountDBWrapper.setUserQuotaAndSendAllowed(singleResp.getMemberId(),
								member.getMailboxQuota(), member.getMailboxUsed(), member.getFileQuota(), member.getFileUsed(),
								singleResp.getCommon().isSendAllowed(),singleResp.getCommon().isReceiveAllowed(),singleResp.getCommon().isOverQuota());

						// Thrown before this account's events are applied, so the pending local
						// events are not deleted.
						if(singleResp.getCommon().getSyncCode() == SYNC_CODE_NEED_RESYNC){
							throw new ResyncException();
						}

						boolean isPushValid = singleResp.getCommon().isPushValid();
						// The first account reporting an invalid push id starts one RegisterThread, which registers all accounts.
						if(!isPushValid && !isRegisterStarted){
							isRegisterStarted = true;
							final RegisterThread registerThread = new RegisterThread(context);
							registerThread.start();
						}
					}

					String messageLastSyncId;
					long messageLastSyncTs;
					String folderLastSyncId;
					long folderLastSyncTs;
					// When there is no event section, empty ids and zero times are saved as the
					// account's sync points below.
					if(singleResp.getMailEventResponse()!=null){
						messageLastSyncId = String.valueOf(singleResp.getMailEventResponse().getMessageEventModel().getLastSyncId());
						messageLastSyncTs = singleResp.getMailEventResponse().getMessageEventModel().getLastSyncTime();
						folderLastSyncId = String.valueOf(singleResp.getMailEventResponse().getFolderEventModel().getLastSyncId());
						folderLastSyncTs = singleResp.getMailEventResponse().getFolderEventModel().getLastSyncTime();

						// Once one account reports incomplete data the flag stays false for the
						// remaining accounts.
						if(this.m_bIsAllEventsDownload)
						{ // send got from response complete synchronisation
							m_bIsAllEventsDownload = singleResp.getMailEventResponse().getAllData();

						}

						for(EventOfFolder folder:singleResp.getMailEventResponse().getFolderEventModel().getEventOfFolder()){
							Logger.logVerbose("handleFolders","eventOfFolder " + folder.getEventId());
							arrFolderEvents.add(new FolderEvent(folder, singleResp.getMemberId()));
						}

						// Folder events are applied before message events are gathered and
						// handled.
						syncHandler.handleFolders(arrFolderEvents, accountRepository.getByMemberId(singleResp.getMemberId()), singleResp.getMemberId(), folderManager, folderDBWrapper);

						// Each message event adds one Message: the server copy when present,
						// otherwise the local copy looked up by message id. That keeps arrMessages
						// in the same order as arrMsgEvents.
						for(EventOfMessage msg:singleResp.getMailEventResponse().getMessageEventModel().getEventsOfMessage()){
							arrMsgEvents.add(new MessageEvent(msg, singleResp.getMemberId()));
							if(msg.getMessage()!=null){
								Message msgObj = new Message(msg.getMessage());
								msgObj.setMemberId(singleResp.getMemberId());
								arrMessages.add(msgObj);
							} else{
								arrMessages.add(new MessageDBWrapper().getByID(msg.getMessageId()));
							}
						}
					}
					else
					{
						messageLastSyncTs = 0;
						folderLastSyncTs = 0;
						messageLastSyncId = "";
						folderLastSyncId = "";
					}

					// Called even when both lists are empty, which is the case for an account
					// without an event section.
					syncHandler.handleMessages(arrMsgEvents,arrMessages,singleResp.getEmail(),accountRepository.getByMemberId(singleResp.getMemberId()).getAlias(),singleResp.getMemberId());
					syncHandler.saveSyncEvent(singleResp.getMemberId(),messageLastSyncId,messageLastSyncTs,true,folderLastSyncId,folderLastSyncTs,true);
				}
				// The events sent in the request are deleted from the local tables only after all
				// accounts succeeded; message events are deleted by time.
				if(pendingFolderEvents!=null&&pendingFolderEvents.size()>0){
					new LocalSyncFolderEventDBWrapper().removeInTx(pendingFolderEvents);
					pendingFolderEvents.clear();
				}
				if(pendingMessageEvents!=null&&pendingMessageEvents.size()>0){
					new LocalSyncEventDBWrapper().removeInTxByTime(pendingMessageEvents);
					pendingMessageEvents.clear();
				}
				return true;
			}
			else
			{
				// On a non-OK code each listed account's state is still applied, but an error
				// message is added only when the authorization check fires.
				Logger.logVerbose("handleFolders","response ");
				AllAccountResponseBody errorResponse = response.body();
				AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
				if (errorResponse != null)
				{
					for (AccountResponse singleResp : errorResponse.getAccounts())
					{
						Member acc = accountDBWrapper.getByMemberId(singleResp.getMemberId());

						new NotAuthorizedUserInterceptor(acc.getMemberId(), acc.getAccountEmail())
								.processAuthorizedAccount(singleResp.getState());

						if (new NotAuthorizedUserInterceptor(acc.getMemberId(), acc.getAccountEmail())
								.processNotAuthorizedError(response.code()))
						{
							getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
							return false;
						}
					}
				}
				return false;
			}
		}
		catch (IOException e)
		{
			Logger.logErrorWithCause("rest_test", "all sync error", e);
			handleConnectionError(context, e);
			e.printStackTrace();

			return false;
		}
		catch (NullPointerException e) {
			Logger.logErrorWithCause("rest_test", "all sync error", e);
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Fetches one batch of initial messages with the iteration count fixed at 1. It returns true
	 * after an OK response has been converted and stored, and false otherwise.
	 */
	public boolean sendInitialSyncRequest(Context aContext, String strLogin, String strHash, long memberId,
			long nSyncPointTime, long initialSyncPeriodCurrentTimeMillis)
	{
		if(!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, aContext));
			return false;
		}

		boolean bResult = false;

		AccountRepository accountRepository = new AccountRepository();

		int nIterationCount = 1;

		Call<RootModel> call = getRootModelCall(aContext, strLogin, strHash, memberId, nSyncPointTime, nIterationCount,
				initialSyncPeriodCurrentTimeMillis);

		try
		{
			Response<RootModel> response = call.execute();

			if (new NotAuthorizedUserInterceptor(memberId, strLogin).processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, aContext));
				return false;
			}

			if (RESPONSE_CODE_OK == response.code())
			{
				RootModel rootModel = response.body();
				Feed pFeed = rootModel.getFeed();
				List<InitialMessage> arrInitMsg = pFeed.getEntry();

				long nSyncTimeReceived = pFeed.getMwMinReceived();
				int result;

				if (nSyncTimeReceived < nSyncPointTime)
				{
					result = -1;
				}
				else if (nSyncTimeReceived == nSyncPointTime)
				{
					result = 0;
				}
				else
				{
					result = 1;
				}

				long nReceived = pFeed.getMwMinReceived();
				long nTotal = pFeed.getMwTotal();

				// A batch is complete when the total reported by the server equals the count
				// received in it.
				long nCountReceived = pFeed.getmCount();

				ArrayList<Message> arr = prepareInitMessages(arrInitMsg, memberId);
				m_arrMessages.addAll(arr);

				// Example: total 120 with 50 received stores the oldest received time as the new
				// boundary; total 50 with 50 received copies the after-initial-sync time into it
				// instead.
				if(nTotal == nCountReceived)
				{
					accountRepository.setTimeBeforeInitialSync(memberId, accountRepository.getTimeAfterInitialSync(memberId));
				}
				else
				{
					accountRepository.setTimeBeforeInitialSync(memberId, nReceived);
				}

				bResult = true;

			}
		}
		catch(IOException e)
		{
			handleConnectionError(aContext, e);
			e.printStackTrace();
			bResult = false;
		}
		catch(NullPointerException e)
		{
			handleConnectionError(aContext, e);
			e.printStackTrace();
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Fetches the folder sync point through getSyncPointCall and stores its id and time, falling
	 * back to the current time when the time is not positive. A non-OK code adds a connection
	 * error and returns false.
	 */
	public boolean sendStartFolderPointSyncRequest(Context aContext, String strLogin, long memberId, String strHash)
	{
		if(!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, aContext));

			return false;
		}

		boolean bResult = false;

		Call<SyncPointRoot> call = getSyncPointCall(aContext, strLogin, memberId, strHash);

		try
		{
			Response<SyncPointRoot> response = call.execute();

			if (new NotAuthorizedUserInterceptor(memberId, strLogin).processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, aContext));
				return false;
			}

			if (RESPONSE_CODE_OK == response.code())
			{
				SyncPointRoot rootSp = response.body();
				SyncPoint syncPoint = rootSp.getSyncPoint();

				m_strIdLastFolderSync = syncPoint.getSyncId();

				if(syncPoint.getSyncTime() > 0)
				{
					m_nTimeLastFolderSync = syncPoint.getSyncTime();
				}
				else
				{
					m_nTimeLastFolderSync = AppUtils.getCurrentTimeMillis();
				}

				bResult = true;
			}
			else
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, aContext));
			}
		}
		catch (IOException e)
		{
			handleConnectionError(aContext, e);
			e.printStackTrace();

			bResult = false;
		}

		return bResult;
	}

	/**
	 * Message counterpart of the folder call above, using getStartSyncPointCall and filling
	 * m_strIdLastSync and m_nTimeLastSync.
	 */
	public boolean sendStartPointSyncRequest(Context aContext, String strLogin, String strHash, long memberId)
	{
		if(!isInternetConnected())
		{
			getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, aContext));

			return false;
		}

		boolean bResult = false;

		Call<SyncPointRoot> call = getStartSyncPointCall(aContext, strLogin, memberId, strHash);

		try
		{
			Response<SyncPointRoot> response = call.execute();

			if (new NotAuthorizedUserInterceptor(memberId, strLogin).processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, aContext));
				return false;
			}

			 if (RESPONSE_CODE_OK == response.code())
			{
				SyncPointRoot rootSp = response.body();
				SyncPoint syncPoint = rootSp.getSyncPoint();

				m_strIdLastSync = syncPoint.getSyncId();

				if(syncPoint.getSyncTime() > 0)
				{
					m_nTimeLastSync = syncPoint.getSyncTime();
				}
				else
				{
					m_nTimeLastSync = AppUtils.getCurrentTimeMillis();
				}

				bResult = true;
			}
			else
			{
				getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, aContext));
			}
		}
		catch (IOException e)
		{
			handleConnectionError(aContext, e);
			e.printStackTrace();

			bResult = false;
		}

		return bResult;
	}

	/**
	 * Maps 1 to blue, 2 to green, 3 to yellow and 4 to red; any other code, including 0, gives "".
	 */
	private String prepareColorFlag(int colorFlag) {
		switch (colorFlag) {
			case EVENT_VALUE_FLAG_BLUE:
				return "blue";
			case EVENT_VALUE_FLAG_GREEN:
				return "green";
			case EVENT_VALUE_FLAG_YELLOW:
				return "yellow";
			case EVENT_VALUE_FLAG_RED:
				return "red";
			default:
				return "";
		}
	}

	/**
	 * Replaces the push token and registers it for every stored account, not only the enabled
	 * ones. It deletes the Firebase instance id to get a fresh token, keeps polling getToken until
	 * it returns a non-null value, saves the token in app settings, and then calls registerDevice
	 * for each account.
	 */
	private class RegisterThread extends Thread{

		private Context context;

		RegisterThread(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			String token = null;
			token = FirebaseInstanceId.getInstance().getToken();
			// If deleteInstanceId throws, token keeps the value read before it, so when that value
			// is non-null the old token is stored and registered.
			try {
				FirebaseInstanceId.getInstance().deleteInstanceId();
				token = FirebaseInstanceId.getInstance().getToken();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// wait until a new token is available
			while( null == token){
				token = FirebaseInstanceId.getInstance().getToken();
			}
			M2WAppSettingWrapper.setGCMDeviceId(context, token);
			// update push account
			AccountRepository accountRepository = new AccountRepository();
			ArrayList<Member> accounts = new AccountRepository().getAll();
			for(Member account: accounts){
				accountRepository.registerDevice(account, token);
			}
		}
	}
}
