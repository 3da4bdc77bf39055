/*
 * Titanium proxy for the superpoint scroller. createView builds a SuperpointScrollerViewWrapper,
 * which handles the data and fires the events, and getApiName reports the JavaScript-facing type
 * name.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class SuperpointScrollerViewProxy extends TiViewProxy {

	private static final String TAG = "SuperpointScrollerViewProxy";
	
	@Override
	public TiUIView createView(Activity activity) {

		return new SuperpointScrollerViewWrapper(this);
	}

	@Override
	public String getApiName() {
		return "ch.coop.mdls.supercard.SuperpointScrollerViewProxy";
	}
	
	private SuperpointScrollerViewWrapper getView() {
		return (SuperpointScrollerViewWrapper)getOrCreateView();
	}
	
}
