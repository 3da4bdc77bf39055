// Stand-in for the Titanium SDK (the host program): logging that can be kept to debug builds.
package org.appcelerator.kroll.common;

import org.appcelerator.titanium.TiApplication;

public class Log
{
	public static final String DEBUG_MODE = "DEBUG_MODE";

	/** With DEBUG_MODE the message is logged only when the app is deployed for development. */
	public static int d(String tag, String msg, String mode)
	{
		if (DEBUG_MODE.equals(mode) && !isDebugModeEnabled()) {
			return 0;
		}
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg)
	{
		return android.util.Log.e(tag, msg);
	}

	public static boolean isDebugModeEnabled()
	{
		TiApplication app = TiApplication.getInstance();
		return app != null && "development".equals(app.getDeployType());
	}
}
