// Stand-in for the Titanium SDK (the host program): a JavaScript function handed to Java.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction
{
	Object call(KrollObject thisObject, HashMap args);
}
