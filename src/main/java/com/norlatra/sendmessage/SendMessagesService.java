/*
 * Delivers stored outbox messages in the background. startSending builds an intent, and
 * onStartCommand passes it to handleSendIntent, which loads the message and its account. queueSend
 * then sorts the attachments by type and submits a SendTask to a four-thread pool. Each task
 * checks for a network, sends, and ends in onSendSucceeded or onSendFailed. Both decrement a
 * shared counter and stop the service at zero. onHandleWork does nothing, so all work enters
 * through onStartCommand.
 */
package com.norlatra.sendmessage;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SendMessagesService extends JobIntentService {

	/**
	 * Broadcast after each successful send, with the message id in the "SENT_INSERT_ITEM" extra.
	 */
	public static final String SENT_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".SENT";

	/**
	 * Four-thread pool created in onCreate and shut down in onDestroy; tasks may run concurrently,
	 * so shared fields are touched from several threads.
	 */
	private ExecutorService sendExecutor = null;
	/**
	 * Incremented for each queued send and decremented when a send finishes. The service stops itself when
	 * it reaches zero.
	 */
	private AtomicInteger activeSendCount = null;
	/**
	 * Built in onCreate, which runs on the main thread, so posts from pool threads run on the main
	 * looper.
	 */
	private Handler mainHandler = null;
	/**
	 * queueSend skips a message whose id equals the last one queued; onSendFailed resets this to
	 * "" so the same id can be queued again, while success leaves it set.
	 */
	private String lastQueuedMessageId = "";
	/**
	 * Synchronized list because ids are added from onStartCommand and removed from pool threads.
	 */
	private List<String> pendingMessageIds;

	/**
	 * One delivery attempt for one message, run on the pool; every return path of run ends in
	 * exactly one of onSendSucceeded or onSendFailed, which keeps activeSendCount balanced.
	 */
	private class SendTask implements Runnable {
		private Context context = null;
		private Member account = null;
		private Message message = null;
		private boolean showInfo = true;
		private ArrayList<Attachment> embeddedAttachments = null;
		private ArrayList<Attachment> fileAttachments = null;
		private ArrayList<Attachment> linkedAttachments = null;
		private final String sendActionType;
		/**
		 * Each send task holds its own copy, loaded on success for that message's account.
		 */
		private NotificationSettings notificationSettings = null;

		public SendTask(Context context, Member account, Message message, boolean showInfo, ArrayList<Attachment> embeddedAttachments, ArrayList<Attachment> fileAttachments, ArrayList<Attachment> linkedAttachments, String sendActionType) {
			this.context = context;
			this.account = account;
			this.message = message;
			this.showInfo = showInfo;
			this.embeddedAttachments = embeddedAttachments;
			this.fileAttachments = fileAttachments;
			this.linkedAttachments = linkedAttachments;
			this.sendActionType = sendActionType;
		}

		private void playSoundAndToast(){
			// notificationSettings is loaded in onSendSucceeded before this is posted, so this
			// must only run after that step.
			boolean playSound = notificationSettings.isSound();
			if (playSound) {
				String messageSentSound = notificationSettings
						.getSentEmails();
				// The value "None" means no sound; any other value is parsed as a ringtone URI and
				// played once.
				if (!messageSentSound.equals("None")) {
					RingtoneManager.getRingtone(context,
							Uri.parse(messageSentSound)).play();
				}
			}

			// Posted to the main thread, whose loop is already running: a nested Looper.loop()
			// here would never return.
			AppUtils.makeToastFromResId(Mail2WorldApplication.getAppContext(), R.string.toast_sent, Toast.LENGTH_LONG);
		}

		/**
		 * Reschedules the outbox alarm so the message is retried later; the sync broadcast and
		 * "send later" toast happen only when an account is known.
		 */
		public void onSendFailed() {
			lastQueuedMessageId = "";
			Mail2WorldApplication.getSendOutboxMessagesJobScheduler().rescheduleAlarm();
			if(account != null) {
				Intent intent = new Intent(MessagesSyncAdapter.SYNC_ACTION);
				context.sendBroadcast(intent);
				mainHandler.post(()-> AppUtils.makeToastFromResId(Mail2WorldApplication.getAppContext(), R.string.toast_outbox_send_later, Toast.LENGTH_LONG));
			}
			if(activeSendCount.decrementAndGet() == 0) {
				SendMessagesService.this.stopSelf();
			}
		}

		/**
		 * Resets the retry scheduler and deletes the stored outbox copy before anything else. It
		 * then loads notification settings, updates the Outbox count, posts feedback, broadcasts
		 * SENT_ACTION and releases this task's count.
		 */
		public void onSendSucceeded() {
			Mail2WorldApplication.getSendOutboxMessagesJobScheduler().reset();
			MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
			messageDBWrapper.remove(message);

			NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

			boolean isCostomizePerAccountNotification = M2WUserSettingsWrapper
					.getIsCostomizePerAccountNotification(context);
			if (isCostomizePerAccountNotification) {
				notificationSettings = notificationSettingsDBWrapper
						.getNotificationSettingsByMemberId(message
								.getMemberId());

				// With per-account settings on but no stored row, a fresh settings object is
				// created for this member and filled by loadFromSettings.
				if (notificationSettings == null) {
					notificationSettings = new NotificationSettings();
					notificationSettings.setMemberId(Long.toString(message
							.getMemberId()));
					notificationSettings.loadFromSettings();
				}
			} else {
				// Without per-account settings, the row stored under member id 0 is used for every
				// account.
				notificationSettings = notificationSettingsDBWrapper
						.getNotificationSettingsByMemberId((long) 0);
			}
			// A second removal, by local id, runs only when that id is positive.
			if(message.getLocalId() > 0) {
				messageDBWrapper.removeByID(Long.toString(message.getLocalId()));
			}

			FolderManager folderManager = new FolderManager(SendMessagesService.this);
			MessageRecord folder = folderManager.getOutboxFolder(SendMessagesService.this, account.getMemberId());
			// The unread count is recalculated only when the sent message was filed in the Outbox
			// folder.
			if (message.getMsgFolderId().equals(folder.getItemId())) {
				FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
				folderDBWrapper.recalculateNewMessCount(folder.getMemberId(), folder.getItemId());
			}

			if(showInfo) {
				// Pool threads have no looper by default, so one is prepared if missing; the sound
				// and toast themselves run on the main thread through mainHandler.
				if(Looper.myLooper() == null) {
					Looper.prepare();
				}

				mainHandler.post(()-> playSoundAndToast());
			}

			Intent sentIntent = new Intent(SENT_ACTION);
			sentIntent.putExtra("SENT_INSERT_ITEM", message.getMessageId());
			SendMessagesService.this.sendBroadcast(sentIntent);
			pendingMessageIds.remove(message.getMessageId());
			// The last finishing task stops the service; the count is dropped after the broadcast
			// so the service is still alive while it sends.
			if(activeSendCount.decrementAndGet() == 0) {
				SendMessagesService.this.stopSelf();
			}
		}

		@Override
		public void run() {
			ConnectivityManager conManager = (ConnectivityManager)
					context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network means no attempt at all; the message goes straight down the
			// failure path and is retried by the alarm.
			NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
			if (activeNetwork == null)
			{
				onSendFailed();
				return;
			}

			MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
			if(messageManager.sendMessage(Mail2WorldApplication.getAppContext(), account, message, sendActionType, embeddedAttachments, fileAttachments, linkedAttachments)) {
				onSendSucceeded();
				return;
			}
			onSendFailed();
		}
	}

	private Message getMessageById(String messageId){
		MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
		return messageDBWrapper.getByID(messageId);
	}

	/**
	 * Sorts the message's stored attachments into the caller's lists: upload type to embedded,
	 * drive type to linked, original type to file; any other type is left out.
	 */
	private void prepareAttachments(String messageId, ArrayList<Attachment> embeddedAttachments, ArrayList<Attachment> fileAttachments, ArrayList<Attachment> linkedAttachments){
		Logger.logVerbose("prepareAttachment", "prepareAttachment 1");
		AttachmentHandler attachmentHandler = new AttachmentHandler(Mail2WorldApplication.getAppContext());
		List<Attachment> attachments = attachmentHandler.getAttachmentsByMessageId(Mail2WorldApplication.getAppContext(), messageId);
		for(Attachment attachment : attachments){
			if (attachment.getAttachmentType() == Attachment.TYPE_ATTACHMENT_FOR_UPLOADING){
				Logger.logVerbose("prepareAttachment", "prepareAttachment 2");
				embeddedAttachments.add(attachment);
			} else if(attachment.getAttachmentType() == Attachment.TYPE_ATTACHMENT_M2WDRIVE){
				linkedAttachments.add(attachment);
			} else if(attachment.getAttachmentType() == Attachment.TYPE_ATTACHMENT_ORIGINAL){
				fileAttachments.add(attachment);
			}
		}
	}

	/**
	 * Attachments are loaded before the duplicate check, so a repeated id still reads them but
	 * queues nothing. For example, two requests for id "42" in a row queue one task unless the
	 * first failed in between.
	 */
	private void queueSend(Message message, Member account, boolean showInfo) {
		ArrayList<Attachment> embeddedAttachments = new ArrayList<>();
		ArrayList<Attachment> fileAttachments = new ArrayList<>();
		ArrayList<Attachment> linkedAttachments = new ArrayList<>();
		String sendActionType = message.getSendActionType();

		prepareAttachments(message.getMessageId(), embeddedAttachments, fileAttachments, linkedAttachments);

		if(!lastQueuedMessageId.equals(message.getMessageId())){
			lastQueuedMessageId = message.getMessageId();
			// Counted before execute so the task's decrement can never run first, which would
			// leave the counter unable to reach zero or let onStartCommand stop the service early.
			activeSendCount.incrementAndGet();
			sendExecutor.execute(new SendTask(SendMessagesService.this,
							account,
							message,
							showInfo,
							embeddedAttachments,
							fileAttachments,
							linkedAttachments,
							sendActionType));
		}
	}

	/**
	 * Requests delivery of an already stored message; showInfo controls the success sound and
	 * toast.
	 */
	public static void startSending(String messageId, boolean showInfo) {
		Intent intent = new Intent(Mail2WorldApplication.getAppContext(), SendMessagesService.class);
		intent.setAction("KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX");
		intent.putExtra("key_message_id", messageId);
		intent.putExtra("KEY_IS_SHOW_INFO", showInfo);
		AppUtils.startServiceSafely(intent);
	}

	/**
	 * Exits early, queueing nothing, for an empty id, an id not in the database, or an unknown
	 * account; the first two also undo the pending-id entry.
	 */
	private void handleSendIntent(Intent intent){
		String messageId = intent.getStringExtra("key_message_id");
		if(TextUtils.isEmpty(messageId)) {
			return;
		}
		pendingMessageIds.add(messageId);
		Message message = getMessageById(messageId);
		if(message == null){
			pendingMessageIds.remove(messageId);
			return;
		}

		Member account = new AccountRepository().getByMemberId(message.getMemberId());
		if(account == null){
			pendingMessageIds.remove(messageId);
			return;
		}

		// Defaults to true, so callers that omit the extra get sound and toast.
		boolean showInfo = intent.getBooleanExtra("KEY_IS_SHOW_INFO", true);

		// Sends only for an account whose isSendAllowed() is true; any other request ends here.
		if(!account.isSendAllowed()){
			return;
		}

		queueSend(message, account, showInfo);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context in the user's chosen app language, so toasts and resources follow
		// that choice; a null country builds a language-only Locale.
		AppPreferences2.Language appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
		Locale locale = appLanguage.getCountry() == null ?
				new Locale(appLanguage.getLocale()) :
				new Locale(appLanguage.getLocale(), appLanguage.getCountry());
		base = LanquageWrapper.wrap(base, locale);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Created here and not in field initializers because each service instance needs its own
		// pool and counter.
		sendExecutor = Executors.newFixedThreadPool(4);
		activeSendCount = new AtomicInteger(0);
		mainHandler = new Handler();
		pendingMessageIds = Collections.synchronizedList(new ArrayList<>());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown lets tasks already submitted finish but accepts no new ones.
		sendExecutor.shutdown();
	}

	@Override
	protected void onHandleWork(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public  int onStartCommand (Intent intent, int flags, int startId){
		// A null intent and any other action fall through to the superclass handling.
		if(intent != null){
			String action = intent.getAction();
			if("KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX".equals(action)){
				handleSendIntent(intent);
				// A request that queued no send stops the service, as the base class did.
				if (activeSendCount.get() == 0) {
					stopSelf(startId);
				}
				// START_NOT_STICKY: if the process is killed, the service is not recreated until
				// another start request arrives.
				return START_NOT_STICKY;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
