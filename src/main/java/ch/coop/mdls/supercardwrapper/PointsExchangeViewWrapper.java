/*
 * Bridges a native points-exchange view into a Titanium view. The wrapper builds the native view,
 * registers itself as its delegate, and feeds it data taken from the proxy's "data" property, both
 * when first applied and when later changed. Data maps are converted field by field into the
 * native data object, with coupons read from an array of maps. User actions reported through the
 * delegate callbacks become proxy events, but only when a listener is registered. The two public
 * methods at the end pass exchange outcomes from script back into the native view, and after
 * release they do nothing.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.PointsExchangeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class PointsExchangeViewWrapper extends TiUIView implements PointsExchangeView.PointsExchangeViewDelegate {
    private PointsExchangeView pointsExchangeView;

    public PointsExchangeViewWrapper(TiViewProxy proxy) {
        super(proxy);

        // The native view is created against the proxy's activity, and the wrapper becomes its
        // delegate so taps and selection changes come back through the callbacks below.
        pointsExchangeView = new PointsExchangeView(proxy.getActivity());
        pointsExchangeView.setDelegate(this);
        TiCompositeLayout.LayoutParams params = getLayoutParams();
        params.autoFillsHeight = true;
        params.autoFillsWidth = true;
        setNativeView(pointsExchangeView);
    }

    @Override
    public void release() {
        // Clearing the delegate before dropping the reference stops the native view from calling
        // back into a released wrapper; every later path checks the field for null.
        if (pointsExchangeView != null) {
            pointsExchangeView.setDelegate(null);
            pointsExchangeView = null;
        }
        super.release();
    }

    @Override
    public void processProperties(KrollDict props) {
        super.processProperties(props);
        // Initial properties go through the same conversion as later changes, so a data map set at
        // creation time and one assigned afterwards produce the same native state.
        if (props.containsKey("data")) {
            handleSetData(props.get("data"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        // Only "data" is handled here; every other key keeps the base view behaviour.
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    private void handleSetData(Object dataObject) {
        // Anything that is not a map is ignored, and the current native data stays in place.
        if (dataObject instanceof HashMap) {
            HashMap dict = (HashMap) dataObject;

            PointsExchangeView.PointsExchangeViewData pexData = new PointsExchangeView.PointsExchangeViewData();
            // Each numeric field falls back to 0 when missing, so a map holding only {points: 500}
            // yields points 500 and balance, maxBalance and maxExchangeBalance all 0.
            pexData.points = TiConvert.toInt(dict.get("points"), 0);
            pexData.balance = TiConvert.toInt(dict.get("balance"), 0);
            pexData.maxBalance = TiConvert.toInt(dict.get("maxBalance"), 0);
            pexData.maxExchangeBalance = TiConvert.toInt(dict.get("maxExchangeBalance"), 0);
            pexData.coupons = new ArrayList<PointsExchangeView.PointsExchangeViewCoupon>();

            // A missing coupons key becomes an empty coupon list; a present one is expected to
            // arrive as an array whose items are maps.
            Object[] couponsData = dict.get("coupons") != null ? (Object[]) dict.get("coupons") : new Object[0];

            for (Object couponDataObject : couponsData) {
                HashMap couponData = (HashMap) couponDataObject;

                PointsExchangeView.PointsExchangeViewCoupon pexCoupon = new PointsExchangeView.PointsExchangeViewCoupon();
                // Coupons use short keys: id, p for points and b for balance, so {id: "A", p: 200,
                // b: 10} becomes a coupon with identifier A, points 200 and balance 10.
                pexCoupon.identifier = TiConvert.toString(couponData.get("id"), "");
                pexCoupon.points = TiConvert.toInt(couponData.get("p"), 0);
                pexCoupon.balance = TiConvert.toInt(couponData.get("b"), 0);

                pexData.coupons.add(pexCoupon);
            }

            if (pointsExchangeView != null) {
                pointsExchangeView.setCurrentData(pexData);
            }
        }
    }

    // PointsExchangeView Delegate
    @Override
    public void executePointsExchangeWithSelectedCouponIds(List<String> couponIds) {
        // Fire an event on the view
        TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners("executePointsExchange")) {
            HashMap<String, Object> event = new HashMap<String, Object>();
            // The list is copied into a String array before it goes into the event payload under
            // couponIds.
            String[] couponIdsArray = couponIds.toArray(new String[couponIds.size()]);
            event.put("couponIds", couponIdsArray);
            proxy.fireEvent("executePointsExchange", event);
        }
    }

    @Override
    public void closeButtonTapped() {
        // Fire an event on the view
        TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners("closeButtonTapped")) {
            HashMap<String, Object> event = new HashMap<String, Object>();
            proxy.fireEvent("closeButtonTapped", event);
        }
    }

    @Override
    public void selectedCouponCountChanged(int count) {
        // Fire an event on the view
        TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners("selectedCouponCountChanged")) {
            HashMap<String, Object> event = new HashMap<String, Object>();
            event.put("count", new Integer(count));
            proxy.fireEvent("selectedCouponCountChanged", event);
        }
    }

// Propagate call to our view
    
    public void pointsExchangeCompleted(Object args) {
    	// Missing points or balance values become -1 rather than 0 before they are handed to the
    	// native view.
    	KrollDict dict = new KrollDict((HashMap) args);
    	int points = dict.optInt("points", -1);
    	int balance = dict.optInt("balance", -1);
    	
        if (pointsExchangeView != null) {
            pointsExchangeView.pointsExchangeCompleted(points, balance);    	
        }
    }

    public void pointsExchangeError() {
        if (pointsExchangeView != null) {
            pointsExchangeView.pointsExchangeError();
        }
    }
}
