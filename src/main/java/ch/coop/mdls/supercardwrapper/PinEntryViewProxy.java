/*
 * Titanium proxy for the PIN entry view that lets JavaScript clear the entered PIN from any
 * thread. clearEntry runs handleClearEntry directly on the UI thread; from any other thread it
 * posts MSG_CLEAR_ENTRY to the main handler and blocks. handleMessage then runs the same handler
 * on the main thread and releases the caller.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;
import android.os.Message;

import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class PinEntryViewProxy extends TiViewProxy {
	private static final int MSG_FIRST_ID = 1212;

	/**
	 * 1212 + 301 = 1513; the offset keeps this id apart from messages the base proxy handles in
	 * super.handleMessage.
	 */
	private static final int MSG_CLEAR_ENTRY = MSG_FIRST_ID+301;
	
	@Override
	public TiUIView createView(Activity activity) {
		return new PinEntryViewWrapper(this);
	}
	
	private PinEntryViewWrapper getView() {
		return (PinEntryViewWrapper) getOrCreateView();
	}
	
	public void clearEntry() {
		if (TiApplication.isUIThread()) {
			handleClearEntry();
		} else {
			// The calling thread waits here until handleMessage sets the result on the main
			// thread.
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_CLEAR_ENTRY));
		}
	}
	
	private void handleClearEntry() {
		PinEntryViewWrapper pinEntryViewWrapper = getView();
		if (pinEntryViewWrapper != null) {
			pinEntryViewWrapper.clearEntry();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		// Handled even before a view exists: handleClearEntry creates it.
		AsyncResult result = null;
		switch (msg.what) {
		case MSG_CLEAR_ENTRY:
			result = (AsyncResult) msg.obj;
			handleClearEntry();
			// Setting the result unblocks the thread waiting in sendBlockingMainMessage; without
			// it, that thread would not return.
			result.setResult(null);
			return true;
		}

		return super.handleMessage(msg);
	}
	
	@Override
	public String getApiName() {
		return "ch.coop.mdls.supercard.PinEntryView";
	}

}
