package ch.coop.mdls.supercardwrapper;

import android.util.DisplayMetrics;
import android.widget.TextView;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class SupercardModule extends KrollModule {

	// Standard Debugging variables
	private static final String LCAT = "SupercardModule";

	private TextView tv;
	private DisplayMetrics metrics;

	/**
	 * Runs at application creation. The body is empty, so no module setup happens then.
	 */
	public static void onAppCreate(TiApplication app) {
		// put module init code that needs to run when the application is created
	}

}
