// Stand-in for the Titanium SDK (the host program): a JavaScript dictionary as Java sees it.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.util.TiConvert;

public class KrollDict extends HashMap<String, Object>
{
	public KrollDict()
	{
	}

	public KrollDict(Map<? extends String, ? extends Object> map)
	{
		super(map);
	}

	/** The value's string form, or null when the key is absent. */
	public String getString(String key)
	{
		return TiConvert.toString(get(key), null);
	}

	public String optString(String key, String defaultValue)
	{
		return TiConvert.toString(get(key), defaultValue);
	}

	public int optInt(String key, int defaultValue)
	{
		return TiConvert.toInt(get(key), defaultValue);
	}

	/** A nested dictionary; a plain map is wrapped, anything else gives null. */
	@SuppressWarnings("unchecked")
	public KrollDict getKrollDict(String key)
	{
		Object value = get(key);
		if (value instanceof KrollDict) {
			return (KrollDict) value;
		}
		return value instanceof Map ? new KrollDict((Map<String, Object>) value) : null;
	}
}
