/*
 * Titanium view proxy for a CustomWebView that also handles back presses for the activity. load
 * copies the URL, post parameters and optional callbacks onto the view. It then loads immediately
 * on the UI thread, or otherwise posts MSG_LOAD to the main handler, where handleMessage runs the
 * load on the existing view. Back presses are passed to the view when one exists and are left
 * unhandled otherwise.
 */
package ch.include7.customize;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiLifecycle;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class WebViewProxy extends TiViewProxy implements Handler.Callback, TiLifecycle.interceptOnBackPressedEvent {

    private static final int MSG_FIRST_ID = 1212;
    private static final int MSG_LOAD = MSG_FIRST_ID + 101;


	/**
	 * Registers this proxy with the hosting activity for back-press interception before creating
	 * the view; the activity must be a TiBaseActivity.
	 */
	@Override
	public TiUIView createView(Activity activity) {
		((TiBaseActivity) activity).addInterceptOnBackPressedEventListener(this);
		return new CustomWebView(this);
	}

	@Override
	public String getApiName()
	{
		return "ch.include7.customize.WebView";
	}

	public CustomWebView getWebView() {
		return (CustomWebView) getOrCreateView();
	}

	public void load(KrollDict args) {
        String url = (String) args.get("url");
        KrollDict postParams = args.getKrollDict("postParams");
        Object onShouldLoadCallback = args.get("onShouldLoad");
        Object onErrorCallback = args.get("onError");

        CustomWebView wv = getWebView();
        wv.url = url;
        wv.postParams = postParams;
        // A value that is not a function is ignored, leaving any callback set by an earlier load
        // in place.
        if (onShouldLoadCallback instanceof KrollFunction) {
            wv.onShouldLoadCallback = (KrollFunction) onShouldLoadCallback;
        }
        if (onErrorCallback instanceof KrollFunction) {
            wv.onErrorCallback = (KrollFunction) onErrorCallback;
        }
        if(TiApplication.isUIThread()) {
            wv.load();
        } else {
		    // The load runs later on the main thread, using the fields already set on the view
		    // above.
		    getMainHandler().sendEmptyMessage(MSG_LOAD);
        }
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		// peekView does not create a view, so when none exists the message falls through to the
		// superclass.
		CustomWebView view = (CustomWebView) peekView();
		if (view != null) {
			switch (msg.what) {
				case MSG_LOAD:
					view.load();
					handled = true;
					break;
			}
		}
		if (!handled) {
			return super.handleMessage(msg);
		}
		return true;
	}

	@Override
	public boolean interceptOnBackPressed() {
		// Without a view there is nothing to navigate, so false leaves the back press to the
		// activity.
		CustomWebView view = (CustomWebView) peekView();
		if (view == null) {
			return false;
		} else {
			return view.interceptOnBackPressed();
		}
	}
}
