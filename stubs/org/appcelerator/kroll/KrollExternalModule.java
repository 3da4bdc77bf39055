// Stand-in for the Titanium SDK (the host program): a module's native bootstrap entry.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
