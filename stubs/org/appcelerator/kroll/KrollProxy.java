// Stand-in for the Titanium SDK (the host program): a Java object that JavaScript sees, with its
// properties, its event listeners and a handler on the main thread.
package org.appcelerator.kroll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.titanium.TiApplication;

public class KrollProxy implements Handler.Callback
{
	protected KrollDict properties = new KrollDict();
	protected KrollProxyListener modelListener;
	private final Map<String, List<KrollFunction>> listeners = new HashMap<>();
	private final KrollObject krollObject = new KrollObject();
	private Activity activity;
	private Handler mainHandler;

	public Activity getActivity()
	{
		return activity != null ? activity : TiApplication.getAppCurrentActivity();
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public Handler getMainHandler()
	{
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper(), this);
		}
		return mainHandler;
	}

	/** Ids no subclass handles end here; a caller waiting for them is released. */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.obj instanceof AsyncResult) {
			((AsyncResult) msg.obj).setResult(null);
		}
		return false;
	}

	public KrollObject getKrollObject()
	{
		return krollObject;
	}

	public String getApiName()
	{
		return "Ti.Proxy";
	}

	// Events

	public void addEventListener(String event, KrollFunction listener)
	{
		List<KrollFunction> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(event, list);
		}
		list.add(listener);
		eventListenerAdded(event, list.size(), this);
	}

	public void removeEventListener(String event, KrollFunction listener)
	{
		List<KrollFunction> list = listeners.get(event);
		if (list != null && list.remove(listener)) {
			eventListenerRemoved(event, list.size(), this);
		}
	}

	/** count is the number of listeners for the event after the addition. */
	protected void eventListenerAdded(String event, int count, KrollProxy proxy)
	{
	}

	/** count is the number of listeners left for the event. */
	protected void eventListenerRemoved(String event, int count, KrollProxy proxy)
	{
	}

	public boolean hasListeners(String event)
	{
		List<KrollFunction> list = listeners.get(event);
		return list != null && !list.isEmpty();
	}

	/**
	 * Only this proxy's own listeners count here, whereas in Titanium the check also walks the
	 * parent proxies that an event bubbles up to.
	 */
	public boolean hierarchyHasListener(String event)
	{
		return hasListeners(event);
	}

	public boolean fireEvent(String event, Object data)
	{
		return fireEvent(event, data, false);
	}

	/** Calls each listener with the payload; true when one was called. */
	@SuppressWarnings("unchecked")
	public boolean fireEvent(String event, Object data, boolean bubbles)
	{
		// Here bubbles is ignored and the listeners run at once on the caller's thread, whereas
		// Titanium hands the event to its JavaScript runtime and passes a bubbling event on to
		// parent proxies.
		List<KrollFunction> list = listeners.get(event);
		if (list == null || list.isEmpty()) {
			return false;
		}
		KrollDict payload = data instanceof Map ? new KrollDict((Map<String, Object>) data) : new KrollDict();
		for (KrollFunction listener : new ArrayList<>(list)) {
			listener.call(krollObject, payload);
		}
		return true;
	}

	// Properties

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/** Stores the value and tells the view, when there is one. */
	public void setProperty(String name, Object value)
	{
		Object oldValue = properties.put(name, value);
		if (modelListener != null) {
			modelListener.propertyChanged(name, oldValue, value, this);
		}
	}

	public void setPropertyAndFire(String name, Object value)
	{
		setProperty(name, value);
	}

	/** A property set from JavaScript. */
	public void onPropertyChanged(String name, Object value)
	{
		setProperty(name, value);
	}

	/** The dictionary JavaScript created the proxy with. */
	public void handleCreationDict(KrollDict dict)
	{
		if (dict != null) {
			properties.putAll(dict);
		}
	}

	/** The listener gets all current properties at once. */
	public void setModelListener(KrollProxyListener listener)
	{
		modelListener = listener;
		if (listener != null) {
			listener.processProperties(new KrollDict(properties));
		}
	}
}
