/*
 * Titanium proxy for the points-exchange view that lets JavaScript report a completed or failed
 * exchange from any thread. On the UI thread the public methods call their handlers directly. From
 * other threads they post a message to the main handler and block until handleMessage has run the
 * handler and set the result. Each handler gets or creates the wrapper view and forwards the call
 * to it.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class PointsExchangeViewProxy extends TiViewProxy implements Handler.Callback {

	private static final String TAG = "PointsExchangeViewProxy";
	
	private static final int MSG_FIRST_ID = 1212;
	
	/**
	 * 1212 + 101 = 1313 and 1212 + 102 = 1314, two ids that the switch in handleMessage tells
	 * apart.
	 */
	private static final int MSG_EXCHANGE_COMPLETED = MSG_FIRST_ID+101;
	private static final int MSG_EXCHANGE_ERROR = MSG_FIRST_ID+102;
	
	@Override
	public TiUIView createView(Activity activity) {
		return new PointsExchangeViewWrapper(this);
	}
	
	@Override
	public String getApiName() {
		return "ch.coop.mdls.supercard.PointsExchangeView";
	}
	
	private PointsExchangeViewWrapper getView() {
		return (PointsExchangeViewWrapper) getOrCreateView();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Handled even before a view exists: the handlers create it.
		AsyncResult result = null;
		switch (msg.what) {
		case MSG_EXCHANGE_COMPLETED:
			 result = (AsyncResult) msg.obj;
			 // The args given to sendBlockingMainMessage come back here through result.getArg().
			 handlePointsExchangeCompleted(result.getArg());
			 // Setting the result releases the thread blocked in pointsExchangeCompleted; each
			 // case must do this before it returns true.
			 result.setResult(null);
	         return true;
			 
		case MSG_EXCHANGE_ERROR:
			result = (AsyncResult) msg.obj;
			handlePointsExchangeError();
			result.setResult(null);
			return true;
		}
		
		// Ids not matched above go to the base proxy.
		return super.handleMessage(msg);
	}

	public void pointsExchangeCompleted(Object args) {
		if (TiApplication.isUIThread()) {
			handlePointsExchangeCompleted(args);
		} else {
			// The args travel with the message and are read back in handleMessage; the caller
			// waits until the main thread is done.
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_EXCHANGE_COMPLETED), args);
		}	
	}

	private void handlePointsExchangeCompleted(Object args) {
		PointsExchangeViewWrapper pointsExchangeViewWrapper = getView();
		if (pointsExchangeViewWrapper != null) {
			pointsExchangeViewWrapper.pointsExchangeCompleted(args);
		}
	}
	public void pointsExchangeError() {
		if (TiApplication.isUIThread()) {
			handlePointsExchangeError();
		} else {
			// No payload is needed for an error, so the message carries only its id.
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_EXCHANGE_ERROR));
		}
	}
	private void handlePointsExchangeError() {
		PointsExchangeViewWrapper pointsExchangeViewWrapper = getView();
		if (pointsExchangeViewWrapper != null) {
			pointsExchangeViewWrapper.pointsExchangeError();
		}
	}
}
