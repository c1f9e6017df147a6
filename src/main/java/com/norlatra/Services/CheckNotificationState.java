/*
 * A notification listener whose callbacks, both the plain and the RankingMap forms, are all empty,
 * so posted and removed notifications are received but ignored.
 */
package com.norlatra.Services;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * NotificationListenerService requires API 18, which is what this annotation marks for lint.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CheckNotificationState extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification, RankingMap rankingMap) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification, RankingMap rankingMap) {
    }
}
