/*
 * Adds a shake event to the customize module. The first "shake" listener creates a ShakeDetector
 * whose callback fires a shake event with the type in its data. When the listener count drops to
 * zero, the detector is stopped and destroyed. mShakeDetectorCreated keeps the detector from being
 * created twice.
 */
package ch.include7.customize;

import android.content.Context;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;

public class ShakeModule extends CustomizeModule
{
	private static final String EVENT_SHAKE = "shake";

	private static final String TAG = "ShakeModule";

	/**
	 * Stores the boolean result of ShakeDetector.create, so a failed create lets a later listener
	 * try again.
	 */
	private boolean mShakeDetectorCreated = false;

	@Override
	public String getApiName()
	{
		return "ch.include7.customize.Customize.Shake";
	}

	@Override
	protected void eventListenerAdded(String type, int count, final KrollProxy proxy)
	{
		if (EVENT_SHAKE.equals(type) && !mShakeDetectorCreated) {
			final TiApplication app = TiApplication.getInstance();
			if (app != null) {
				final Context context = app.getApplicationContext();
				if (context != null) {
					mShakeDetectorCreated = ShakeDetector.create(context, new ShakeDetector.OnShakeListener() {
						@Override
						public void OnShake() {
							KrollDict data = new KrollDict();
							data.put("type", EVENT_SHAKE);
							fireEvent(EVENT_SHAKE, data);
						}
					});
				}
			}
		}
		// Registration always continues to the superclass, for shake and for any other event.
		super.eventListenerAdded(type, count, proxy);
	}

	@Override
	protected void eventListenerRemoved(String type, int count, KrollProxy proxy)
	{
		// Teardown waits until count reaches zero, so removing one of several shake listeners
		// keeps detection running.
		if (EVENT_SHAKE.equals(type) && mShakeDetectorCreated && count == 0) {
			ShakeDetector.stop();
			ShakeDetector.destroy();
			mShakeDetectorCreated = false;
		}
		super.eventListenerRemoved(type, count, proxy);
	}
}
