/*
 * Connects app script calls to Tealium tracking. onAppCreate reads the account, profile,
 * environment, datasource and instance name from the app properties. Only when all five are
 * non-empty does it create a named Tealium instance and set the static setupDone flag. trackView
 * and trackEvent check that flag first and log and return if setup has not happened; otherwise
 * they look up the same instance by the stored name. onAppCreate must therefore run before either
 * tracking call can record anything.
 */
package ch.coop.tealium;

import android.util.Log;

import com.tealium.library.Tealium;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public class TealiumModule extends KrollModule {

	private static final String LCAT = "TealiumModule";
    private static Boolean debug = false;
    /**
     * Becomes true only after createInstance; both tracking methods refuse to work until then.
     */
    private static Boolean setupDone = false;
    private static String instanceName = null;

	public static void onAppCreate(TiApplication app) {
        TiProperties properties = app.getAppProperties();
        debug = properties.getBool("tealium.debug", false);
        String account = properties.getString("tealium.account", null);
        String profile = properties.getString("tealium.profile", null);
        String env = properties.getString("tealium.env", null);
        String datasource = properties.getString("tealium.datasource", null);
        instanceName = properties.getString("tealium.instance", null);

        // An empty string counts as missing, just like null; nothing is created and setupDone
        // stays false.
        if (account == null || account.length() == 0 || profile == null || profile.length() == 0 || env == null ||
                env.length() == 0 || datasource == null || datasource.length() == 0 || instanceName == null ||
                instanceName.length() == 0) {
            Log.e(LCAT, "Tealium: Incomplete configuration in tiapp.xml!");
            Log.e(LCAT, "account: " + account);
            Log.e(LCAT, "profile: " + profile);
            Log.e(LCAT, "env: " + env);
            Log.e(LCAT, "datasource: " + datasource);
            Log.e(LCAT, "instanceName: " + instanceName);
        } else {
            Tealium.Config tealConfig = Tealium.Config.create(app, account, profile, env);
            Tealium.createInstance(instanceName, tealConfig);
            setupDone = true;
        }
	}

	public void trackView (HashMap args) {
	    if (!setupDone) {
	        Log.e(LCAT, "Tealium trackView called, but no instance available.");
	        return;
        }
        // args must carry "title" as a String and "dataSources" as a string map; any other value
        // type throws ClassCastException here.
        String title = (String) args.get("title");
        HashMap<String, String> dataSources = (HashMap) args.get("dataSources");
        Tealium.getInstance(instanceName).trackView(title, dataSources);
    }

    public void trackEvent (HashMap args) {
        if (!setupDone) {
            Log.e(LCAT, "Tealium trackEvent called, but no instance available.");
            return;
        }
        String title = (String) args.get("title");
        HashMap<String, String> dataSources = (HashMap) args.get("dataSources");
        Tealium.getInstance(instanceName).trackEvent(title, dataSources);
    }

}
