// Stand-in for the Titanium SDK (the host program): the JavaScript runtime. There is no engine here;
// init records the runtime the app starts.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}
}
