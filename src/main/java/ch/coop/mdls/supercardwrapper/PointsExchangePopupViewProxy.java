/*
 * Titanium proxy for the points-exchange popup: createView makes a PointsExchangePopupViewWrapper
 * for it, and getApiName names it for JavaScript.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;
import android.os.Handler;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class PointsExchangePopupViewProxy extends TiViewProxy implements Handler.Callback 
{
	@SuppressWarnings("unused")
	private static final String TAG = "PointsExchangePopupViewProxy";

	@Override
	public TiUIView createView(Activity activity)
	{
		return new PointsExchangePopupViewWrapper(this);
	}

	@Override
	public String getApiName()
	{
		return "ch.coop.mdls.supercard.PointsExchangePopupView";
	}
}
