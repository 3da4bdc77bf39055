/*
 * Exposes a Titanium view proxy whose four show methods (loading, gift, error, counter) pass a
 * data object to the ShakeAndWinParticipationWrapper view. On the UI thread each public method
 * calls its handler directly. From any other thread it sends a blocking message to the main
 * handler, and handleMessage runs the same handler on the main thread while the caller waits. The
 * handlers reach the view through getOrCreateView, so a show call can create the view.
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

public class ShakeAndWinParticipationViewProxy extends TiViewProxy implements Handler.Callback {

	private static final String TAG = "ShakeAndWinViewParticipationProxy";
	
	/**
	 * The message ids are 1313 to 1316 (1212 plus 101 to 104). They must not overlap ids that
	 * super.handleMessage handles, because any id not matched here falls through to it.
	 */
	private static final int MSG_FIRST_ID 	= 1212;
	private static final int MSG_SHOW_LOADING 	= MSG_FIRST_ID + 101;
	private static final int MSG_SHOW_GIFT 	= MSG_FIRST_ID + 102;
	private static final int MSG_SHOW_ERROR 	= MSG_FIRST_ID + 103;
	private static final int MSG_SHOW_COUNTER 	= MSG_FIRST_ID + 104;
	
	@Override
	public TiUIView createView(Activity activity) {

		return new ShakeAndWinParticipationWrapper(this);
	}

	@Override
	public String getApiName() {
		return "ch.coop.mdls.supercard.ShakeAndWinParticipationView";
	}
	
	private ShakeAndWinParticipationWrapper getView() {
		return (ShakeAndWinParticipationWrapper)getOrCreateView();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Handled even before a view exists: the handlers create it.
		AsyncResult result = null;
		switch (msg.what) {
		case MSG_SHOW_LOADING:
			result = (AsyncResult) msg.obj;
			Object objectData = result.getArg();
			handleShowLoading(objectData);
			result.setResult(null);
			return true;
		case MSG_SHOW_GIFT:
			result = (AsyncResult) msg.obj;
			objectData = result.getArg();
			handleShowGift(objectData);
			result.setResult(null);
			return true;
		case MSG_SHOW_ERROR:
			result = (AsyncResult) msg.obj;
			objectData = result.getArg();
			handleShowError(objectData);
			result.setResult(null);
			return true;
		case MSG_SHOW_COUNTER:
			result = (AsyncResult) msg.obj;
			objectData = result.getArg();
			handleShowCounter(objectData);
			result.setResult(null);
			return true;
		}
		
		return super.handleMessage(msg);
	}

	public void showLoading(Object data) {
		// On the UI thread the handler runs inline. Otherwise the call blocks until the main
		// thread has run the handler.
		if (TiApplication.isUIThread()) {
			handleShowLoading(data);
		} else {
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_SHOW_LOADING), data);
		}
	}

	/**
	 * All four handlers share this shape: get the view, creating it if needed, and pass the raw
	 * data on. The wrapper ignores that data unless it is a HashMap.
	 */
	private void handleShowLoading(Object data) {
		ShakeAndWinParticipationWrapper view = getView();
		if (view != null) view.showLoading(data);

	}
	
	public void showGift(Object data) {
		if (TiApplication.isUIThread()) {
			handleShowGift(data);
		} else {
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_SHOW_GIFT), data);
		}
	}

	
	private void handleShowGift(Object data) {
		ShakeAndWinParticipationWrapper view = getView();
		if (view != null) view.showGift(data);
	}

	public void showError(Object data) {
		if (TiApplication.isUIThread()) {
			handleShowError(data);
		} else {
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_SHOW_ERROR), data);
		}
	}
	
	private void handleShowError(Object data) {
		ShakeAndWinParticipationWrapper view = getView();
		if (view != null) view.showError(data);
	}

	public void showCounter(Object data) {
		if (TiApplication.isUIThread()) {
			handleShowCounter(data);
		} else {
			TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_SHOW_COUNTER), data);
		}
	}
	
	private void handleShowCounter(Object data) {
		ShakeAndWinParticipationWrapper view = getView();
		if (view != null) view.showCounter(data);
	}

	

}
