// Stand-in for the Titanium SDK (the host program): the app's properties, kept as shared preferences.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

public class TiProperties
{
	private final SharedPreferences preferences;

	public TiProperties(Context context, String name)
	{
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	public boolean getBool(String key, boolean defaultValue)
	{
		String value = preferences.getString(key, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
