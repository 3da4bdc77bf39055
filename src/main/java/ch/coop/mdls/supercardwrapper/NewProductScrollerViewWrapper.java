/*
 * Wraps a native new-product scroller as a Titanium UI view. The "data" property, given at
 * creation or changed later, is turned into a list of products and pushed to the native view. The
 * delegate reports two user actions, selecting a product and adding one, each as its own
 * JavaScript event carrying the product id. release detaches the delegate, after which data
 * updates are ignored.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.newproductscroller.NewProductScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class NewProductScrollerViewWrapper extends TiUIView implements NewProductScrollerView.Delegate {
	private static final String TAG = "NewProductScrollerViewWrapper";
	
	private NewProductScrollerView scrollerView;
	
	public NewProductScrollerViewWrapper(TiViewProxy proxy) {
		super(proxy);
		
		// Create the NewProductScrollerView and tell it how to communicate
		// with us.
		scrollerView = new NewProductScrollerView(proxy.getActivity());
		scrollerView.setDelegate(this);
		
		// Let the native view fill the available width and height
		TiCompositeLayout.LayoutParams params = getLayoutParams();
		params.autoFillsHeight = true;
		params.autoFillsWidth = true;
		
		setNativeView(scrollerView);
	}

	@Override
	public void release() {
		if (scrollerView != null) {
			// Detaching the delegate before dropping the view stops callbacks into a released
			// wrapper; handleSetData then sees null and skips.
			scrollerView.setDelegate(null);
			scrollerView = null;
		}
		super.release();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processProperties(KrollDict props) {
		super.processProperties(props);
		
		if (props.containsKey("data")) {
			handleSetData(props.get("data"));
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		// "data" is handled here only; other keys go to the base view.
		if (key.equals("data")) {
			handleSetData(newValue);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}
	
	// Deserialize Titanium's dictionary into a NewProductScrollerView.Data object
	@SuppressWarnings("rawtypes")
	private void handleSetData(Object dataObject) {
		
		if (dataObject instanceof HashMap) {
			HashMap dict = (HashMap) dataObject;
			NewProductScrollerView.Data data = new NewProductScrollerView.Data();

			data.newProducts = new ArrayList<NewProductScrollerView.NewProduct>();
			// The list comes from the "products" key. If it is missing, the native view gets an
			// empty list; if present, it must be an Object[] of HashMaps, or the casts throw.
			Object[] productsData = dict.get("products") != null ? (Object[]) dict.get("products") : new Object[0];
			for (Object productDataObject : productsData) {
				HashMap productData = (HashMap) productDataObject;
				NewProductScrollerView.NewProduct product = new NewProductScrollerView.NewProduct();
				product.identifier = TiConvert.toString(productData.get("id"),"");
				product.title = TiConvert.toString(productData.get("title"),"");
				product.productImageUrl = TiConvert.toString(productData.get("productImageUrl"),""); 
				// The add-button image is looked up as a path under /Resources: addImageName
				// "/img/add.png" resolves "/Resources/img/add.png".
				product.addImageResourceId = TiUIHelper.getResourceId("/Resources" + TiConvert.toString(productData.get("addImageName"),""));
				product.priceLine1 = TiConvert.toString(productData.get("priceLine1"),"");
				product.priceLine2 = TiConvert.toString(productData.get("priceLine2"),"");
				// An absent lineColor defaults to the hex colour #CCCCCC before it is parsed.
				product.lineColor = TiConvert.toColor(TiConvert.toString(productData.get("lineColor"), "#CCCCCC"));
				data.newProducts.add(product);
			}
			
			if (scrollerView != null) {
				scrollerView.setData(data);
			}
		}
	}

	// Communicate selected new product back to JavaScript land
	@Override
	public void selectedNewProduct(String newProductId) {
		final TiViewProxy proxy = getProxy();
		// The event is built only when a newProductSelected listener exists, and it bubbles to
		// parent views.
		if (proxy != null && proxy.hasListeners("newProductSelected")) {	
			final KrollDict data = new KrollDict(); 
			data.put("newProductId", newProductId);
			fireEvent("newProductSelected", data, true);
		}
	}

	@Override
	public void addNewProduct(String newProductId) {
		// The add action uses the same newProductId key, under the separate event name
		// addNewProduct.
		if (proxy != null && proxy.hasListeners("addNewProduct")) {
			final KrollDict data = new KrollDict(); 
			data.put("newProductId", newProductId);
			fireEvent("addNewProduct", data, true);
		}	
	}
}
