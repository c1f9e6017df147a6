/*
 * Lets other code remove message notifications by starting this service with an intent that
 * carries a member id and, optionally, a list of message ids. Both static helpers drop the request
 * when the member id is -1, which stands for no member. onHandleIntent runs on the IntentService
 * worker thread. It cancels the member's whole notification when no message ids arrive, and
 * otherwise removes only the listed messages.
 */
package com.norlatra.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.AppUtils;

import java.util.ArrayList;

public class CancelNotificationService extends IntentService {

	public static final String SERVICE_NAME = CancelNotificationService.class.getName();

	public CancelNotificationService() {
		super(SERVICE_NAME);
	}

	public static void cancelForMember(long memberId) {
		if (memberId == -1L) {
			return;
		}

		// The intent names this service class explicitly and is built from the application
		// context, so callers need no Context of their own.
		Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelNotificationService.class);
		intent.setAction("com.m2w.remove_notification");
		intent.putExtra("member_id", memberId);
		AppUtils.startServiceSafely(intent);
	}

	/**
	 * messageIds must be non-null, because size() is called on it before anything else.
	 */
	public static void cancelForMessages(long memberId, ArrayList<String> messageIds) {
		if (memberId == -1L || messageIds.size() == 0) {
			return;
		}
		
		Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelNotificationService.class);
		intent.setAction("com.m2w.remove_notification");
		intent.putExtra("message_id", messageIds);
		intent.putExtra("member_id", memberId);
		AppUtils.startServiceSafely(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		ArrayList<String> messageIds = intent.getStringArrayListExtra("message_id");
		// A missing member extra reads as -1, the same value the helpers refuse to send.
		long memberId = intent.getLongExtra("member_id", -1L);

		// cancelForMember never adds message ids, so its requests always take this member-wide
		// branch.
		if (messageIds == null || messageIds.isEmpty()) {
			GcmService.cancelNotificationForMember(memberId);
		} else {
			GcmService.removeMessageFromNotification(messageIds, memberId);
		}
	}

}
