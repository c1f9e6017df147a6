/*
 * Broadcast receiver that reads the member id extra, or -1 when it is absent, and asks GcmService
 * to drop that member's notification record.
 */
package com.norlatra.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Services.GcmService;

public class GcmDeleteNotificationDataReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		long memberId = intent.getLongExtra("member_id", -1L);
		GcmService.removeNotificationRecord(memberId);
	}

}
