// Stand-in for the Titanium SDK (the host program): UI helpers for bundled images, fonts, sizes and
// snapshots.
package org.appcelerator.titanium.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;

import org.apache.commons.codec.digest.DigestUtils;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class TiUIHelper
{
	private static final String RESOURCES = "Resources/";
	private static final String IMAGES = "images/";
	private static final String FONTS = "Resources/fonts/";
	private static final float DEFAULT_FONT_SIZE = 15f;

	/**
	 * A bundled image ("/Resources/images/a/b.png", or "/Resources/a/b.png") is the drawable named
	 * after the path below images/ ("a_b"), or that name followed by "_" and the first ten hex
	 * digits of the path's MD5; 0 when there is none.
	 */
	public static int getResourceId(String url)
	{
		TiApplication app = TiApplication.getInstance();
		int at = url == null ? -1 : url.indexOf(RESOURCES);
		if (app == null || at < 0) {
			return 0;
		}
		String path = url.substring(at + RESOURCES.length()).toLowerCase();
		if (path.startsWith(IMAGES)) {
			path = path.substring(IMAGES.length());
		}
		String hashed = path.endsWith(".9.png") ? path.replace(".9.png", ".png") : path;
		String base = path.endsWith(".9.png") ? path.substring(0, path.length() - 6)
			: path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : path;
		String name = base.replaceAll("[^a-z0-9_]", "_");
		int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
		if (id == 0) {
			String longName = name.substring(0, Math.min(name.length(), 80)) + "_" + DigestUtils.md5Hex(hashed).substring(0, 10);
			id = app.getResources().getIdentifier(longName, "drawable", app.getPackageName());
		}
		return id;
	}

	/** A bundled font Resources/fonts/<family>.ttf or .otf, else the system family of that name. */
	public static Typeface toTypeface(Context context, String fontFamily)
	{
		if (fontFamily == null || fontFamily.isEmpty()) {
			return Typeface.DEFAULT;
		}
		for (String extension : new String[] { ".ttf", ".otf" }) {
			try {
				return Typeface.createFromAsset(context.getAssets(), FONTS + fontFamily + extension);
			} catch (RuntimeException e) {
				// not bundled under this name
			}
		}
		return Typeface.create(fontFamily, Typeface.NORMAL);
	}

	/** The number in "14", "14sp" or "14dp"; the default size for none. */
	public static float getSize(String size)
	{
		if (size == null) {
			return DEFAULT_FONT_SIZE;
		}
		String number = size.trim().replaceAll("[a-z%]+$", "");
		try {
			return Float.parseFloat(number);
		} catch (NumberFormatException e) {
			return DEFAULT_FONT_SIZE;
		}
	}

	public static void firePostLayoutEvent(TiViewProxy proxy)
	{
		if (proxy != null && proxy.hasListeners("postlayout")) {
			proxy.fireEvent("postlayout", null);
		}
	}

	/** Draws the view into an image, as "media" with its "width" and "height". */
	public static KrollDict viewToImage(KrollDict proxyDict, View view)
	{
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		KrollDict image = new KrollDict();
		image.put("media", TiBlob.blobFromImage(bitmap));
		image.put("width", width);
		image.put("height", height);
		return image;
	}

	public static TiBlob getImageFromDict(KrollDict dict)
	{
		return dict == null ? null : (TiBlob) dict.get("media");
	}
}
