/*
 * Wraps a native coupon scroller as a Titanium UI view: the constructor creates it, registers this
 * wrapper as its delegate and installs it as the native view. The "data" property, given at
 * creation or changed later, is turned by handleSetData into a list of coupons and pushed to the
 * native view. A coupon tap comes back through selectedCoupon and reaches JavaScript as a
 * couponSelected event. After release, the delegate is detached and data updates are ignored.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.couponscroller.CouponScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class CouponScrollerViewWrapper extends TiUIView implements CouponScrollerView.Delegate {
	private static final String TAG = "CouponScrollerViewWrapper";
	
	private CouponScrollerView couponScrollerView;
	
	public CouponScrollerViewWrapper(TiViewProxy proxy) {
		super(proxy);
		
		// Create the CouponScrollerView and tell it how to communicate
		// with us.
		couponScrollerView = new CouponScrollerView(proxy.getActivity());
		couponScrollerView.setDelegate(this);
		
		// Let the native view fill the available width and height
		TiCompositeLayout.LayoutParams params = getLayoutParams();
		params.autoFillsHeight = true;
		params.autoFillsWidth = true;
		
		setNativeView(couponScrollerView);
	}

	@Override
	public void release() {
		if (couponScrollerView != null) {
			// Clearing the delegate first stops the native view from calling back into a released
			// wrapper; the null field then makes handleSetData skip any later update.
			couponScrollerView.setDelegate(null);
			couponScrollerView = null;
		}
		super.release();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processProperties(KrollDict props) {
		// processProperties handles the properties present when the view is created, and
		// propertyChanged handles later changes, so both routes reach handleSetData.
		super.processProperties(props);
		
		if (props.containsKey("data")) {
			handleSetData(props.get("data"));
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		// "data" is consumed here and never passed to super; every other key keeps the default
		// handling.
		if (key.equals("data")) {
			handleSetData(newValue);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}
	
	// Deserialize Titanium's dictionary into a CouponScrollerView.Data object
	@SuppressWarnings("rawtypes")
	private void handleSetData(Object dataObject) {
		
		// Anything that is not a HashMap, including null, is ignored and the native view keeps its
		// current data.
		if (dataObject instanceof java.util.HashMap) {
			HashMap dict = (HashMap) dataObject;
			CouponScrollerView.Data data = new CouponScrollerView.Data();

			data.coupons = new ArrayList<CouponScrollerView.Coupon>();
			// A missing coupons key gives an empty array, so the native view gets an empty list.
			// Otherwise the value must be an Object[] of HashMaps, or the casts throw
			// ClassCastException.
			Object[] couponsData = dict.get("coupons") != null ? (Object[]) dict.get("coupons") : new Object[0];
			for (Object couponDataObject : couponsData) {
				HashMap couponData = (HashMap) couponDataObject;
				CouponScrollerView.Coupon coupon = new CouponScrollerView.Coupon();
				coupon.identifier = TiConvert.toString(couponData.get("id"),"");
				coupon.title = TiConvert.toString(couponData.get("title"),"");
				coupon.productImageUrl = TiConvert.toString(couponData.get("productImageUrl"),""); 
				coupon.conditionImageUrl = TiConvert.toString(couponData.get("conditionImageUrl"),"");
				coupon.rebateImageUrl = TiConvert.toString(couponData.get("rebateImageUrl"),"");
				// Image names are joined directly to /Resources: clubImageName "/images/club.png"
				// looks up "/Resources/images/club.png", while "images/club.png" would give
				// "/Resourcesimages/club.png".
				coupon.clubImageResourceId = TiUIHelper.getResourceId("/Resources" + TiConvert.toString(couponData.get("clubImageName"),""));
				coupon.trophyImageResourceId = TiUIHelper.getResourceId("/Resources" + TiConvert.toString(couponData.get("trophyImageName"),""));
				coupon.statusText = TiConvert.toString(couponData.get("statusText"),"");
				// Colours are parsed from hex strings. An absent statusTextColor falls back to
				// black (#000000), and an absent lineColor falls back to #CCCCCC.
				coupon.statusTextColor = TiConvert.toColor(TiConvert.toString(couponData.get("statusTextColor"),"#000000"));
				coupon.formatImageResourceId = TiUIHelper.getResourceId("/Resources" + TiConvert.toString(couponData.get("formatImageName"),""));
				coupon.lineColor = TiConvert.toColor(TiConvert.toString(couponData.get("lineColor"),"#CCCCCC"));
				data.coupons.add(coupon);
			}
			
			if (couponScrollerView != null) {
				couponScrollerView.setData(data);
			}
		}
	}

	// Communicate selected coupon back to JavaScript land
	@Override
	public void selectedCoupon(String couponId) {
		final TiViewProxy proxy = getProxy();
		// The payload is built only when JavaScript listens for couponSelected; the true flag lets
		// the event bubble up to parent views.
		if (proxy != null && proxy.hasListeners("couponSelected")) {	
			final KrollDict data = new KrollDict(); 
			data.put("couponId", couponId);
			fireEvent("couponSelected", data, true);
		}
	}

}
