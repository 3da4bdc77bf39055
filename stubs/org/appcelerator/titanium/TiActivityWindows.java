// Stand-in for the Titanium SDK (the host program): the windows waiting for their activity, by id.
package org.appcelerator.titanium;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class TiActivityWindows
{
	private static final Map<Integer, TiActivityWindow> windows = new HashMap<>();
	private static int lastWindowId = 0;

	public static synchronized int addWindow(TiActivityWindow window)
	{
		lastWindowId++;
		windows.put(lastWindowId, window);
		return lastWindowId;
	}

	/** Hands the activity to the window registered under that id. */
	public static void windowCreated(TiBaseActivity activity, int windowId, Bundle savedInstanceState)
	{
		TiActivityWindow window;
		synchronized (TiActivityWindows.class) {
			window = windows.get(windowId);
		}
		if (window != null) {
			window.windowCreated(activity, savedInstanceState);
		}
	}
}
