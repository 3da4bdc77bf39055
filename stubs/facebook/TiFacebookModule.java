// Stand-in for the third-party Titanium module facebook, which the app loads at start: its start hook
// only, which has nothing to do here.
package facebook;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class TiFacebookModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
