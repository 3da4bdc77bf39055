// Stand-in for the Titanium SDK (the host program): the JavaScript side of a proxy, used as `this`
// when a function is called. There is no JavaScript engine here, so it holds nothing.
package org.appcelerator.kroll;

public class KrollObject
{
}
