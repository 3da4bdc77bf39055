// Stand-in for the Titanium SDK (the host program): conversions of JavaScript values.
package org.appcelerator.titanium.util;

import android.graphics.Color;

import java.util.HashMap;

public class TiConvert
{
	/** The value's string form, or the default when the value is null. */
	public static String toString(Object value, String defaultValue)
	{
		return value == null ? defaultValue : value.toString();
	}

	public static String toString(HashMap<String, Object> map, String key)
	{
		return toString(map.get(key), null);
	}

	public static boolean toBoolean(Object value, boolean defaultValue)
	{
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean(((String) value).trim());
		}
		return defaultValue;
	}

	public static boolean toBoolean(Object value)
	{
		return toBoolean(value, false);
	}

	public static boolean toBoolean(HashMap<String, Object> map, String key)
	{
		return toBoolean(map.get(key), false);
	}

	public static int toInt(Object value, int defaultValue)
	{
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value instanceof String ? (int) Double.parseDouble(((String) value).trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float toFloat(Object value, float defaultValue)
	{
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		try {
			return value instanceof String ? Float.parseFloat(((String) value).trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float toFloat(Object value)
	{
		return toFloat(value, 0f);
	}

	/** "#rrggbb", "#aarrggbb" or a colour name; transparent when there is none. */
	public static int toColor(String value)
	{
		if (value == null || value.isEmpty()) {
			return Color.TRANSPARENT;
		}
		try {
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			return Color.TRANSPARENT;
		}
	}

	/** Throws ClassCastException for an element that is not a number. */
	public static int[] toIntArray(Object[] values)
	{
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = ((Number) values[i]).intValue();
		}
		return result;
	}
}
