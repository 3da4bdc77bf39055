// Stand-in for the Titanium SDK (the host program): runs a message on the main thread and waits for it.
package org.appcelerator.kroll.common;

import android.os.Looper;
import android.os.Message;

public class TiMessenger
{
	private static final long TIMEOUT_MILLIS = 10000;

	public static Object sendBlockingMainMessage(Message msg)
	{
		return sendBlockingMainMessage(msg, null);
	}

	/** On the main thread the message runs at once; elsewhere it is posted and waited for. */
	public static Object sendBlockingMainMessage(Message msg, Object arg)
	{
		AsyncResult result = new AsyncResult(arg);
		msg.obj = result;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			msg.getTarget().dispatchMessage(msg);
			return result.getResult(0);
		}
		msg.sendToTarget();
		return result.getResult(TIMEOUT_MILLIS);
	}
}
