// Stand-in for the Titanium SDK (the host program): what a proxy tells its view about properties.
package org.appcelerator.kroll;

public interface KrollProxyListener
{
	void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy);

	void processProperties(KrollDict properties);
}
