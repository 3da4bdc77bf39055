// Stand-in for the Salesforce Marketing Cloud SDK (push registration): how notifications look and
// what a tap opens.
package com.salesforce.marketingcloud.notifications;

public class NotificationCustomizationOptions
{
	final int smallIconResId;
	public final NotificationManager.NotificationLaunchIntentProvider launchIntentProvider;
	final NotificationManager.NotificationChannelIdProvider channelIdProvider;

	private NotificationCustomizationOptions(int smallIconResId,
		NotificationManager.NotificationLaunchIntentProvider launchIntentProvider,
		NotificationManager.NotificationChannelIdProvider channelIdProvider)
	{
		this.smallIconResId = smallIconResId;
		this.launchIntentProvider = launchIntentProvider;
		this.channelIdProvider = channelIdProvider;
	}

	public static NotificationCustomizationOptions create(int smallIconResId,
		NotificationManager.NotificationLaunchIntentProvider launchIntentProvider,
		NotificationManager.NotificationChannelIdProvider channelIdProvider)
	{
		return new NotificationCustomizationOptions(smallIconResId, launchIntentProvider, channelIdProvider);
	}
}
