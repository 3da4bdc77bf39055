// Stand-in for the Tealium Android library (analytics): instances by name; each tracked view or
// event is logged (tag "Tealium") and kept with the instance; nothing is sent.
package com.tealium.library;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tealium
{
	private static final String TAG = "Tealium";
	private static final Map<String, Tealium> instances = new HashMap<>();

	private final String key;
	private final Config config;
	private final List<String> tracked = new ArrayList<>();

	private Tealium(String key, Config config)
	{
		this.key = key;
		this.config = config;
	}

	public static Tealium createInstance(String key, Config config)
	{
		Tealium tealium = new Tealium(key, config);
		instances.put(key, tealium);
		Log.i(TAG, "instance " + key + " for " + config);
		return tealium;
	}

	public static Tealium getInstance(String key)
	{
		return instances.get(key);
	}

	public void trackView(String viewName, Map<String, ?> data)
	{
		track("view", viewName, data);
	}

	public void trackEvent(String eventName, Map<String, ?> data)
	{
		track("event", eventName, data);
	}

	private void track(String type, String name, Map<String, ?> data)
	{
		String entry = type + " " + name + " " + data;
		tracked.add(entry);
		Log.i(TAG, key + ": " + entry);
	}

	public static class Config
	{
		private final Application application;
		private final String account, profile, environment;

		private Config(Application application, String account, String profile, String environment)
		{
			this.application = application;
			this.account = account;
			this.profile = profile;
			this.environment = environment;
		}

		public static Config create(Application application, String accountName, String profileName, String environmentName)
		{
			return new Config(application, accountName, profileName, environmentName);
		}

		@Override
		public String toString()
		{
			return account + "/" + profile + "/" + environment;
		}
	}
}
