/*
 * Wraps a native SuperpointScrollerView as a Titanium view. The "data" property, at creation or on
 * change, is converted from JavaScript maps into SuperpointScrollerView.Data and passed to the
 * view. The view calls back through its Delegate when a superpoint is selected or added, and the
 * wrapper fires the matching Titanium event with the superpoint id. release detaches the delegate
 * and drops the view, after which data updates are ignored.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.superpointscroller.SuperpointScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class SuperpointScrollerViewWrapper extends TiUIView implements SuperpointScrollerView.Delegate {
	private static final String TAG = "SuperpointScrollerViewWrapper";

	/**
	 * Set in the constructor and made to fill its parent by default; null after release.
	 */
	private SuperpointScrollerView scrollerView;
	
	public SuperpointScrollerViewWrapper(TiViewProxy proxy) {
		super(proxy);
	
		scrollerView = new SuperpointScrollerView(proxy.getActivity());
		scrollerView.setDelegate(this);
			
		// Both auto-fill flags make the scroller take the full width and height of its parent
		// unless layout properties override them.
		TiCompositeLayout.LayoutParams layoutParams = getLayoutParams();
		layoutParams.autoFillsHeight = true;
		layoutParams.autoFillsWidth = true;
				
		setNativeView(scrollerView);
		
	}
	
	@Override
	public void release() {
		if (scrollerView != null) {
			scrollerView.setDelegate(null);
			scrollerView = null;
		}
		
		super.release();
	}
	
    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);

        // Only "data" is routed to handleSetData. On change it is not forwarded to super, while
        // all other keys are.
        if (d.containsKey("data")) {
            handleSetData(d.get("data"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }
    
    @SuppressWarnings("unchecked")
	private void handleSetData(Object data) {
    	// Input that is not a HashMap is ignored. The "superpoints" value must be an array whose
    	// elements are maps: a missing value yields an empty list, and any other type fails with a
    	// ClassCastException.
    	if (data instanceof HashMap) {
	   		HashMap<String, Object> dataMap = (HashMap<String, Object>)data;
			SuperpointScrollerView.Data uiData = new SuperpointScrollerView.Data();
			
			uiData.superpoints = new ArrayList<SuperpointScrollerView.Superpoint>();
			
			Object[] superpoints = dataMap.get("superpoints") != null ? (Object[]) dataMap.get("superpoints") : new Object[0];
			for (Object superpointDataObject : superpoints) {
				HashMap<String, Object> superpointDataHashMap = (HashMap<String, Object>)superpointDataObject;
				
				SuperpointScrollerView.Superpoint superpoint = new SuperpointScrollerView.Superpoint();
				// Every string field falls back to an empty string when its key is absent.
				superpoint.identifier = TiConvert.toString(superpointDataHashMap.get("id"), "");
				superpoint.title = TiConvert.toString(superpointDataHashMap.get("title"), "");
				superpoint.productImageUrl = TiConvert.toString(superpointDataHashMap.get("productImageUrl"), "");
				superpoint.badgeImageUrl = TiConvert.toString(superpointDataHashMap.get("badgeImageUrl"), "");
				
				// The add image is looked up as a resource at "/Resources" joined directly to
				// addImageName with no separator. For example, addImageName "/img/add.png" gives
				// "/Resources/img/add.png".
				superpoint.addImageResourceId = TiUIHelper.getResourceId("/Resources" + TiConvert.toString(superpointDataHashMap.get("addImageName"), ""));
				superpoint.priceLine = TiConvert.toString(superpointDataHashMap.get("priceLine"), "");

				
				// Without lineColor the color is "#CCCCCC", which TiConvert.toColor turns into a
				// color int.
				String lineColorString = TiConvert.toString(superpointDataHashMap.get("lineColor"), "#CCCCCC");
				superpoint.lineColor = TiConvert.toColor(lineColorString);
				
				uiData.superpoints.add(superpoint);
			}
			
			// The list is built in full before being handed to the view in one setData call; after
			// release it is discarded.
			if (scrollerView != null)
				scrollerView.setData(uiData);
    	}
    }
    
    /**
     * Fires "superpointSelected" carrying superpointId, with bubbling on, only when the proxy has
     * listeners for it.
     */
    @Override
    public void selectedSuperpoint(String superpointId) {
		final TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners("superpointSelected")) {
        	KrollDict data = new KrollDict();
        	data.put("superpointId", superpointId);
            fireEvent("superpointSelected", data, true);
        }
    }
    
    /**
     * Same as selectedSuperpoint, but fires "addSuperpoint".
     */
    @Override
    public void addSuperpoint(String superpointId) {
    	if (proxy != null && proxy.hasListeners("addSuperpoint")) {
    		KrollDict data = new KrollDict();
        	data.put("superpointId", superpointId);
            fireEvent("addSuperpoint", data, true);
        }
    }
}
