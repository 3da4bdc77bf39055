/*
 * Wraps a native points-exchange popup as a Titanium view. The "data" dictionary, given at
 * creation or changed later, is mapped field by field into PointsExchangePopupViewData and handed
 * to the native view. The popup's three button callbacks each reach JavaScript as an event of the
 * same name with an empty payload. release detaches the delegate, after which data updates are
 * ignored.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.PointsExchangePopupView;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class PointsExchangePopupViewWrapper extends TiUIView implements PointsExchangePopupView.PointsExchangePopupViewDelegate
{
	private PointsExchangePopupView pointsExchangePopupView;

	public PointsExchangePopupViewWrapper(TiViewProxy proxy)
	{
		super(proxy);

		// Create the PointsExchangePopupView and tell it how to communicate
		// with us.
		pointsExchangePopupView = new PointsExchangePopupView(proxy.getActivity());
		pointsExchangePopupView.setDelegate(this);

		// The native popup fills the width and height it is given.
		TiCompositeLayout.LayoutParams params = getLayoutParams();
		params.autoFillsHeight = true;
		params.autoFillsWidth = true;
		
		setNativeView(pointsExchangePopupView);
	}

	@Override
	public void release()
	{
		if (pointsExchangePopupView != null) {
			// Clearing the delegate stops button callbacks into a released wrapper; the null field
			// makes handleSetData skip later updates.
			pointsExchangePopupView.setDelegate(null);
			pointsExchangePopupView = null;
		}
		super.release();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processProperties(KrollDict props)
	{
		super.processProperties(props);

		if (props.containsKey("data")) {
			handleSetData(props.get("data"));
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy)
	{
		// "data" is never passed to super; other keys keep the default handling.
		if (key.equals("data")) {
			handleSetData(newValue);

		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}

	@SuppressWarnings("rawtypes")
	private void handleSetData(Object dataObject)
	{
		// Deserialize Titanium's dictionary into a PointsExchangePopupViewData object
		if (dataObject instanceof java.util.HashMap) {
			HashMap dict = (HashMap) dataObject;
			PointsExchangePopupView.PointsExchangePopupViewData data = new PointsExchangePopupView.PointsExchangePopupViewData();

			// Short keys map to named fields with defaults: {t1:"A"} yields text1 "A", text2 "",
			// supiNr 0 and hidePointsExchangeButton false.
			data.text1 = TiConvert.toString(dict.get("t1"), "");
			data.text2 = TiConvert.toString(dict.get("t2"), "");
			data.supiNr = TiConvert.toInt(dict.get("supiNr"), 0);
			data.hidePointsExchangeButton = TiConvert.toBoolean(dict.get("hidePointsExchangeButton"), false);
			
			if (pointsExchangePopupView != null) {
				pointsExchangePopupView.setData(data);
			}
		}
	}

	// Communicate back to JavaScript land
	@Override
	public void exchangeButtonTapped()
	{
		final TiViewProxy proxy = getProxy();
		// Each button event is sent only when it has a listener, and it carries an empty
		// dictionary, so JavaScript learns only that the button was tapped.
		if (proxy != null && proxy.hasListeners("exchangeButtonTapped")) {
			final HashMap<String, Object> event = new HashMap<String, Object>();

			proxy.fireEvent("exchangeButtonTapped", event);
		}
	}

	@Override
	public void closeButtonTapped()
	{
		final TiViewProxy proxy = getProxy();
		if (proxy != null && proxy.hasListeners("closeButtonTapped")) {
			final HashMap<String, Object> event = new HashMap<String, Object>();

			proxy.fireEvent("closeButtonTapped", event);
		}
	}

	@Override
	public void shopActionButtonTapped()
	{
		final TiViewProxy proxy = getProxy();
		if (proxy != null && proxy.hasListeners("shopActionButtonTapped")) {
			final HashMap<String, Object> event = new HashMap<String, Object>();

			proxy.fireEvent("shopActionButtonTapped", event);
		}
	}

}
