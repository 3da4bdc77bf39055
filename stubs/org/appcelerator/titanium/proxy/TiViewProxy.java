// Stand-in for the Titanium SDK (the host program): the proxy of a view. It makes the view on the
// main thread, hands it the properties and lets events bubble to the parent proxy.
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy
{
	private static final int MSG_GET_VIEW = 100;

	protected TiUIView view;
	private TiViewProxy parent;
	private final List<TiViewProxy> children = new ArrayList<>();

	public abstract TiUIView createView(Activity activity);

	/** Makes the view once, on the main thread, and hands it all current properties. */
	public TiUIView getOrCreateView()
	{
		if (view != null) {
			return view;
		}
		if (!TiApplication.isUIThread()) {
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_GET_VIEW));
			return view;
		}
		view = createView(getActivity());
		if (view == null) {
			return null;
		}
		setModelListener(view);
		for (TiViewProxy child : children) {
			addChildView(child);
		}
		return view;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what == MSG_GET_VIEW) {
			getOrCreateView();
			((AsyncResult) msg.obj).setResult(null);
			return true;
		}
		return super.handleMessage(msg);
	}

	/** JavaScript's focus(): the view takes the focus. */
	public void focus()
	{
		if (view != null) {
			view.focus();
		}
	}

	public TiUIView peekView()
	{
		return view;
	}

	/** Adds a child proxy; its view goes into this view. */
	public void add(TiViewProxy child)
	{
		children.add(child);
		child.parent = this;
		if (view != null) {
			addChildView(child);
		}
	}

	private void addChildView(TiViewProxy child)
	{
		if (view.getOuterView() instanceof ViewGroup) {
			((ViewGroup) view.getOuterView()).addView(child.getOrCreateView().getOuterView());
		}
	}

	public void remove(TiViewProxy child)
	{
		children.remove(child);
		child.parent = null;
		View childView = child.view == null ? null : child.view.getOuterView();
		if (childView != null && childView.getParent() instanceof ViewGroup) {
			((ViewGroup) childView.getParent()).removeView(childView);
		}
	}

	/** Frees the views; property changes no longer reach them. */
	public void releaseViews()
	{
		modelListener = null;
		if (view != null) {
			view.release();
			view = null;
		}
		for (TiViewProxy child : children) {
			child.releaseViews();
		}
	}

	public TiBlob handleToImage()
	{
		return TiUIHelper.getImageFromDict(TiUIHelper.viewToImage(new KrollDict(), getOrCreateView().getOuterView()));
	}

	@Override
	public boolean fireEvent(String event, Object data, boolean bubbles)
	{
		boolean handled = super.fireEvent(event, data, bubbles);
		if (bubbles && parent != null) {
			handled |= parent.fireEvent(event, data, true);
		}
		return handled;
	}

	@Override
	public boolean hierarchyHasListener(String event)
	{
		return hasListeners(event) || (parent != null && parent.hierarchyHasListener(event));
	}
}
