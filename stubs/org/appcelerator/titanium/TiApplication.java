// Stand-in for the Titanium SDK (the host program): the application. It keeps the instance, the
// root and current activities, the app's settings and info, the modules to tell about the activity
// lifecycle, and the module infos the app records.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;

public abstract class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	/** The app's settings asset (the tiapp properties). */
	private static final String SETTINGS_ASSET = "tiapp.properties";
	private static final String PROPERTIES_NAME = "titanium";

	private static TiApplication instance;
	private static WeakReference<Activity> rootActivity = new WeakReference<>(null);
	private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

	protected ITiAppInfo appInfo;
	private TiProperties appProperties;
	private final List<WeakReference<KrollModule>> modules = new ArrayList<>();
	private final List<KrollModuleInfo> customModuleInfos = new ArrayList<>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		rootActivity = new WeakReference<>(null);
		currentActivity = new WeakReference<>(null);
		loadSettings();
		appProperties = new TiProperties(this, PROPERTIES_NAME);
		registerActivityLifecycleCallbacks(new ActivityTracker());
	}

	/** Copies the shipped settings into the app's properties. */
	private void loadSettings()
	{
		Properties settings = new Properties();
		try (InputStream in = getAssets().open(SETTINGS_ASSET)) {
			settings.load(in);
		} catch (IOException e) {
			Log.w(TAG, "No settings asset " + SETTINGS_ASSET);
		}
		SharedPreferences.Editor editor = getSharedPreferences(PROPERTIES_NAME, MODE_PRIVATE).edit();
		for (String key : settings.stringPropertyNames()) {
			editor.putString(key, settings.getProperty(key));
		}
		editor.commit();
	}

	/** Publishes the app info set so far. */
	public void postAppInfo()
	{
		if (appInfo != null) {
			Log.i(TAG, appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ", "
				+ appInfo.getDeployType() + ")");
		}
	}

	/** Runs after the runtime has started. */
	public void postOnCreate()
	{
	}

	public abstract void verifyCustomModules(TiRootActivity rootActivity);

	public static TiApplication getInstance()
	{
		return instance;
	}

	public static boolean isUIThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static Activity getAppCurrentActivity()
	{
		return currentActivity.get();
	}

	public static Activity getAppRootOrCurrentActivity()
	{
		Activity root = rootActivity.get();
		return root != null ? root : currentActivity.get();
	}

	public TiProperties getAppProperties()
	{
		return appProperties;
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	public String getDeployType()
	{
		return appInfo == null ? null : appInfo.getDeployType();
	}

	public List<KrollModuleInfo> getCustomModuleInfos()
	{
		return customModuleInfos;
	}

	public void registerModuleInstance(KrollModule module)
	{
		modules.add(new WeakReference<>(module));
	}

	private List<KrollModule> liveModules()
	{
		List<KrollModule> live = new ArrayList<>();
		for (WeakReference<KrollModule> ref : modules) {
			if (ref.get() != null) {
				live.add(ref.get());
			}
		}
		return live;
	}

	/** Tracks the activities and tells the modules when the app goes to the background and back. */
	private class ActivityTracker implements ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
			if (activity instanceof TiRootActivity) {
				rootActivity = new WeakReference<>(activity);
			}
			currentActivity = new WeakReference<>(activity);
		}

		@Override
		public void onActivityStarted(Activity activity)
		{
		}

		@Override
		public void onActivityResumed(Activity activity)
		{
			currentActivity = new WeakReference<>(activity);
			for (KrollModule module : liveModules()) {
				module.onResume(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
			for (KrollModule module : liveModules()) {
				module.onPause(activity);
			}
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{
		}

		/** The modules are told when the root activity, and with it the app, goes away. */
		@Override
		public void onActivityDestroyed(Activity activity)
		{
			if (currentActivity.get() == activity) {
				currentActivity = new WeakReference<>(null);
			}
			if (rootActivity.get() == activity) {
				rootActivity = new WeakReference<>(null);
				for (KrollModule module : liveModules()) {
					module.onDestroy(activity);
				}
			}
		}
	}
}
