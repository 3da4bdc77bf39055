// Stand-in for the Salesforce Marketing Cloud SDK (push registration): the SDK's settings.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public class MarketingCloudConfig
{
	final String applicationId, accessToken, senderId, mid, serverUrl;
	final boolean analyticsEnabled, piAnalyticsEnabled, geofencingEnabled, proximityEnabled;
	final NotificationCustomizationOptions notificationOptions;

	private MarketingCloudConfig(Builder b)
	{
		applicationId = b.applicationId;
		accessToken = b.accessToken;
		senderId = b.senderId;
		mid = b.mid;
		serverUrl = b.serverUrl;
		analyticsEnabled = b.analyticsEnabled;
		piAnalyticsEnabled = b.piAnalyticsEnabled;
		geofencingEnabled = b.geofencingEnabled;
		proximityEnabled = b.proximityEnabled;
		notificationOptions = b.notificationOptions;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/** The app, its token, sender and MID are named, and the server is an http(s) address. */
	boolean isUsable()
	{
		for (String value : new String[] { applicationId, accessToken, senderId, mid }) {
			if (value == null || value.isEmpty()) {
				return false;
			}
		}
		return serverUrl != null && serverUrl.matches("https?://.+");
	}

	public static class Builder
	{
		private String applicationId, accessToken, senderId, mid, serverUrl;
		private boolean analyticsEnabled, piAnalyticsEnabled, geofencingEnabled, proximityEnabled;
		private NotificationCustomizationOptions notificationOptions;

		public Builder setApplicationId(String id)
		{
			applicationId = id;
			return this;
		}

		public Builder setAccessToken(String token)
		{
			accessToken = token;
			return this;
		}

		public Builder setSenderId(String id)
		{
			senderId = id;
			return this;
		}

		public Builder setMid(String id)
		{
			mid = id;
			return this;
		}

		public Builder setMarketingCloudServerUrl(String url)
		{
			serverUrl = url;
			return this;
		}

		public Builder setAnalyticsEnabled(boolean enabled)
		{
			analyticsEnabled = enabled;
			return this;
		}

		public Builder setPiAnalyticsEnabled(boolean enabled)
		{
			piAnalyticsEnabled = enabled;
			return this;
		}

		public Builder setGeofencingEnabled(boolean enabled)
		{
			geofencingEnabled = enabled;
			return this;
		}

		public Builder setProximityEnabled(boolean enabled)
		{
			proximityEnabled = enabled;
			return this;
		}

		public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options)
		{
			notificationOptions = options;
			return this;
		}

		/**
		 * The context is ignored, and nothing is checked here, so this never throws. The SDK's
		 * builder rejects a config that lacks required values such as the application ID or access
		 * token. isUsable is only this stub's own test of the values.
		 */
		public MarketingCloudConfig build(Context context)
		{
			return new MarketingCloudConfig(this);
		}
	}
}
