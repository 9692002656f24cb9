/*
 * Builds a notification on a "push" channel and posts it; tapping it brings MainActivity forward.
 * The channel is created on every call, and each notification is keyed by the strId tag with
 * number 0.
 */
package com.engine.platformsystemaos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts push messages as notifications. A tap opens MainActivity.
 */
public class CLocalNotification {
	private static final String CHANNEL_ID = "push";

	/**
	 * The notification is tagged by strId, so a later one with the same id replaces it.
	 */
	public static void GenNotification( Context context, String strId, String strTitle, String strMsg )
	{
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8 and later a notification needs an existing channel. Creating one that
		// already exists does not add a second, so repeating this on every call is harmless.
		mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));

		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is needed because the context may be a service rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with UPDATE_CURRENT makes all these notifications share one
		// PendingIntent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context, CHANNEL_ID)
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(strTitle)
			.setContentText(strMsg)
			.setContentIntent(pending)
			.setAutoCancel(true)
			.build();
		// A test finds the notification with the same pair, for example ("12", 0).
		mgr.notify(strId, 0, notification);
	}
}
