/*
 * Titanium proxy for the new-product scroller: createView makes a NewProductScrollerViewWrapper
 * for it, and getApiName names it for the JavaScript side.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class NewProductScrollerViewProxy extends TiViewProxy {
	private static final String TAG = "NewProductScrollerViewProxy";

	@Override
	public TiUIView createView(Activity activity) {
		return new NewProductScrollerViewWrapper(this);
	}
	
	@Override
	public String getApiName() {
		return "ch.coop.mdls.supercard.NewProductScrollerViewProxy";
	}
	
	private NewProductScrollerViewWrapper getView() {
		return (NewProductScrollerViewWrapper) getOrCreateView();
	}
}
