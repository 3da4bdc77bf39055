// Stand-in for the Titanium SDK (the host program): a native module. The host hands it the app's
// activity lifecycle; the application keeps the module infos the app records.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollModule extends KrollProxy
{
	public KrollModule()
	{
		TiApplication app = TiApplication.getInstance();
		if (app != null) {
			app.registerModuleInstance(this);
		}
	}

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		TiApplication.getInstance().getCustomModuleInfos().add(info);
	}

	public void onPause(Activity activity)
	{
	}

	public void onResume(Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
	}
}
