// Stand-in for the Salesforce Marketing Cloud SDK (push registration): the app's say in notifications.
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;

public interface NotificationManager
{
	interface NotificationLaunchIntentProvider
	{
		PendingIntent getNotificationPendingIntent(Context context, NotificationMessage notificationMessage);
	}

	interface NotificationChannelIdProvider
	{
	}
}
