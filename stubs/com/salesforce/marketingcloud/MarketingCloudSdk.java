// Stand-in for the Salesforce Marketing Cloud SDK (push registration): no network and no push
// service. init reports on the main thread, as the SDK does once started; a config that names the
// app, its token, sender, MID and an http(s) server is usable. The registration (device id, contact
// key, attributes) is kept on the device in shared preferences.
package com.salesforce.marketingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingCloudSdk
{
	private static final String TAG = "MarketingCloudSdk";
	private static final String ATTRIBUTE = "attribute.";

	private static MarketingCloudSdk instance;
	private static final List<WhenReadyListener> waiting = new ArrayList<>();
	private static int logLevel = Log.ERROR;

	private final Registration registrationManager;
	private final Push pushMessageManager;

	public interface InitializationListener
	{
		void complete(InitializationStatus status);
	}

	public interface WhenReadyListener
	{
		void ready(MarketingCloudSdk sdk);
	}

	private MarketingCloudSdk(Context context, MarketingCloudConfig config)
	{
		registrationManager = new Registration(context.getSharedPreferences("marketingcloud", Context.MODE_PRIVATE));
		pushMessageManager = new Push(config);
	}

	public static void init(Context context, final MarketingCloudConfig config, final InitializationListener listener)
	{
		final Context appContext = context.getApplicationContext();
		instance = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				boolean usable = config.isUsable();
				instance = usable ? new MarketingCloudSdk(appContext, config) : null;
				listener.complete(new InitStatus(usable));
				if (usable) {
					List<WhenReadyListener> ready = new ArrayList<>(waiting);
					waiting.clear();
					for (WhenReadyListener readyListener : ready) {
						readyListener.ready(instance);
					}
				}
			}
		});
	}

	/** Answers at once when the SDK is ready, else when it becomes so. */
	public static void requestSdk(WhenReadyListener listener)
	{
		if (instance != null) {
			listener.ready(instance);
		} else {
			waiting.add(listener);
		}
	}

	public static void setLogLevel(int level)
	{
		logLevel = level;
	}

	public RegistrationManager getRegistrationManager()
	{
		return registrationManager;
	}

	public PushMessageManager getPushMessageManager()
	{
		return pushMessageManager;
	}

	/** What a tap on one of the app's notifications opens; with no push service only a test asks. */
	public NotificationManager.NotificationLaunchIntentProvider getNotificationLaunchIntentProvider()
	{
		return pushMessageManager.config.notificationOptions.launchIntentProvider;
	}

	private static class Registration implements RegistrationManager
	{
		private final SharedPreferences preferences;

		Registration(SharedPreferences preferences)
		{
			this.preferences = preferences;
			if (!preferences.contains("deviceId")) {
				preferences.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
			}
		}

		@Override
		public String getContactKey()
		{
			return preferences.getString("contactKey", null);
		}

		@Override
		public String getDeviceId()
		{
			return preferences.getString("deviceId", null);
		}

		/** No push service gives this device a token. */
		@Override
		public String getSystemToken()
		{
			return null;
		}

		@Override
		public Map<String, String> getAttributes()
		{
			Map<String, String> attributes = new HashMap<>();
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				if (entry.getKey().startsWith(ATTRIBUTE)) {
					attributes.put(entry.getKey().substring(ATTRIBUTE.length()), (String) entry.getValue());
				}
			}
			return Collections.unmodifiableMap(attributes);
		}

		@Override
		public Editor edit()
		{
			final SharedPreferences.Editor editor = preferences.edit();
			return new Editor() {
				@Override
				public Editor setContactKey(String contactKey)
				{
					editor.putString("contactKey", contactKey);
					return this;
				}

				@Override
				public Editor setAttribute(String key, String value)
				{
					editor.putString(ATTRIBUTE + key, value);
					return this;
				}

				@Override
				public boolean commit()
				{
					if (logLevel <= Log.DEBUG) {
						Log.d(TAG, "registration saved");
					}
					return editor.commit();
				}
			};
		}
	}

	private static class Push implements PushMessageManager
	{
		private final MarketingCloudConfig config;
		private final List<PushTokenRefreshListener> tokenListeners = new ArrayList<>();

		Push(MarketingCloudConfig config)
		{
			this.config = config;
		}

		@Override
		public JSONObject getPushDebugInfo()
		{
			JSONObject info = new JSONObject();
			try {
				info.put("senderId", config.senderId);
				info.put("pushToken", JSONObject.NULL);
				info.put("tokenListeners", tokenListeners.size());
			} catch (JSONException e) {
				Log.e(TAG, "debug info", e);
			}
			return info;
		}

		/**
		 * Always null in this stub, whereas the SDK gives the Firebase Cloud Messaging token once
		 * the device has one.
		 */
		@Override
		public String getPushToken()
		{
			return null;
		}

		@Override
		public boolean isPushEnabled()
		{
			return true;
		}

		/** Kept; with no push service no new token comes. */
		@Override
		public void registerTokenRefreshListener(PushTokenRefreshListener listener)
		{
			tokenListeners.add(listener);
		}
	}

	private static class InitStatus extends InitializationStatus
	{
		private final boolean usable;

		InitStatus(boolean usable)
		{
			this.usable = usable;
		}

		@Override
		public boolean isUsable()
		{
			return usable;
		}

		@Override
		public boolean encryptionChanged()
		{
			return false;
		}

		@Override
		public List<String> initializedComponents()
		{
			return usable ? java.util.Arrays.asList("registration", "push") : Collections.<String>emptyList();
		}

		@Override
		public boolean locationsError()
		{
			return false;
		}

		@Override
		public boolean messagingPermissionError()
		{
			return false;
		}

		@Override
		public String playServicesMessage()
		{
			return "no play services";
		}

		@Override
		public int playServicesStatus()
		{
			return 0;
		}

		@Override
		public boolean proximityError()
		{
			return false;
		}

		@Override
		public boolean sslProviderEnablementError()
		{
			return false;
		}

		@Override
		public InitializationStatus.Status status()
		{
			return usable ? InitializationStatus.Status.SUCCESS : InitializationStatus.Status.FAILED;
		}

		@Override
		public boolean storageError()
		{
			return false;
		}

		@Override
		public Throwable unrecoverableException()
		{
			return null;
		}
	}
}
