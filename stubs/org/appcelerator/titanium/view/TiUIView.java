// Stand-in for the Titanium SDK (the host program): the Java side of a view proxy, holding the
// Android view. Of the common view properties it applies width, height and backgroundColor.
package org.appcelerator.titanium.view;

import android.view.View;
import android.view.ViewGroup;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyListener;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;

public class TiUIView implements KrollProxyListener
{
	protected TiViewProxy proxy;
	protected View nativeView;
	protected TiCompositeLayout.LayoutParams layoutParams;

	public TiUIView(TiViewProxy proxy)
	{
		this.proxy = proxy;
		layoutParams = new TiCompositeLayout.LayoutParams();
	}

	public TiCompositeLayout.LayoutParams getLayoutParams()
	{
		return layoutParams;
	}

	public void setNativeView(View view)
	{
		nativeView = view;
		if (view != null) {
			layoutParams.width = layoutParams.autoFillsWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = layoutParams.autoFillsHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(layoutParams);
		}
	}

	public View getNativeView()
	{
		return nativeView;
	}

	public View getOuterView()
	{
		return nativeView;
	}

	public TiViewProxy getProxy()
	{
		return proxy;
	}

	public void focus()
	{
		if (nativeView != null) {
			nativeView.requestFocus();
		}
	}

	public boolean fireEvent(String event, KrollDict data, boolean bubbles)
	{
		return proxy.fireEvent(event, data, bubbles);
	}

	/** Frees the Android view. */
	public void release()
	{
		if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
			((ViewGroup) nativeView.getParent()).removeView(nativeView);
		}
		nativeView = null;
	}

	@Override
	public void processProperties(KrollDict d)
	{
		for (String key : new String[] { "width", "height", "backgroundColor" }) {
			if (d.containsKey(key)) {
				applyProperty(key, d.get(key));
			}
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy)
	{
		applyProperty(key, newValue);
	}

	/** Sizes are dp numbers, "fill" or "size". */
	private void applyProperty(String key, Object value)
	{
		if (nativeView == null) {
			return;
		}
		if ("backgroundColor".equals(key)) {
			nativeView.setBackgroundColor(TiConvert.toColor(TiConvert.toString(value, null)));
			return;
		}
		if (!"width".equals(key) && !"height".equals(key)) {
			return;
		}
		String size = TiConvert.toString(value, "size");
		int px;
		if ("fill".equals(size) || "100%".equals(size)) {
			px = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if ("size".equals(size)) {
			px = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// A percentage other than "100%" or a unit string such as "10px" fails toFloat and
			// becomes 0 px here, whereas Titanium sizes it by the parent or the unit.
			px = Math.round(TiConvert.toFloat(value, 0) * nativeView.getResources().getDisplayMetrics().density);
		}
		if ("width".equals(key)) {
			layoutParams.width = px;
		} else {
			layoutParams.height = px;
		}
		nativeView.setLayoutParams(layoutParams);
	}
}
