// Stand-in for the third-party Titanium module facebook, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package facebook;

import org.appcelerator.kroll.KrollExternalModule;

public class FacebookBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
