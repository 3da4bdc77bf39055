// Stand-in for the Titanium SDK (the host program): the proxy of a window, opened and closed from
// JavaScript, and told by its activity when that goes away.
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiWindowProxy extends TiViewProxy
{
	// Titanium's orientation constants
	private static final int PORTRAIT = 1, UPSIDE_PORTRAIT = 2, LANDSCAPE_LEFT = 3, LANDSCAPE_RIGHT = 4;

	protected boolean opening;
	protected boolean opened;
	// kept until the window has an activity to apply them to
	private int[] orientationModes;

	/** A window's view is made when its activity exists. */
	@Override
	public TiUIView createView(Activity activity)
	{
		// Gives null here, where Titanium's TiWindowProxy throws IllegalStateException because a
		// window's view is made on open.
		return null;
	}

	public void open(KrollDict options)
	{
		if (opened || opening) {
			return;
		}
		opening = true;
		handleOpen(options);
	}

	public void close(KrollDict options)
	{
		handleClose(options);
		opened = false;
		opening = false;
	}

	protected abstract void handleOpen(KrollDict options);

	protected abstract void handleClose(KrollDict options);

	protected void handlePostOpen()
	{
		if (orientationModes != null) {
			setOrientationModes(orientationModes);
		}
	}

	/** The window's activity went away. */
	public void closeFromActivity(boolean activityIsFinishing)
	{
		opened = false;
		opening = false;
		releaseViews();
		fireEvent("close", null);
	}

	/**
	 * Does nothing in this stub, while Titanium's window proxy fires a focus or blur event from
	 * here.
	 */
	public void onWindowFocusChange(boolean focused)
	{
	}

	public void releaseViewsForActivityForcedToDestroy()
	{
		releaseViews();
	}

	/** One mode fixes the orientation; several let the sensor choose. */
	public void setOrientationModes(int[] modes)
	{
		orientationModes = modes;
		Activity activity = getWindowActivity();
		if (activity == null || modes == null || modes.length == 0) {
			return;
		}
		int requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		if (modes.length == 1) {
			switch (modes[0]) {
				case PORTRAIT: requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
				case UPSIDE_PORTRAIT: requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; break;
				case LANDSCAPE_LEFT: requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
				case LANDSCAPE_RIGHT: requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; break;
			}
		}
		activity.setRequestedOrientation(requested);
	}

	protected abstract Activity getWindowActivity();
}
