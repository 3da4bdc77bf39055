/*
 * Titanium view around a PinEntryEditText that is inflated from a layout resource found by name at
 * runtime. Each PIN change reaches JavaScript as a pinChanged event with the PIN as text, and each
 * layout change fires Titanium's post-layout event. focus also raises the soft keyboard, and
 * clearEntry is driven by PinEntryViewProxy.
 */
package ch.coop.mdls.supercardwrapper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ch.coop.mdls.supercard.pinentry.PinEntryEditText;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiRHelper;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

public class PinEntryViewWrapper extends TiUIView {
	private final static String TAG = "PinEntryViewWrapper";
	protected PinEntryEditText pinEntry;
		
	public PinEntryViewWrapper(TiViewProxy proxy) {
		super(proxy);
		
		Log.d(TAG, "Creating a pin entry view", Log.DEBUG_MODE);
		
		int pinEntryId;
		try {
			// The layout is resolved by name through TiRHelper. If it is missing, the constructor
			// returns before setNativeView, so no native view is set and pinEntry stays null.
			pinEntryId = TiRHelper.getResource("layout.mdls_supercard_pinentryedittext");
		} catch (TiRHelper.ResourceNotFoundException e) {
			if(Log.isDebugModeEnabled()){
				Log.e(TAG, "XML resources could not be found!!!");
			}
			return;
		}
		// Inflated with a null root, so layout parameters come from Titanium's layout rather than
		// a parent view.
		pinEntry = (PinEntryEditText) TiApplication.getAppCurrentActivity().getLayoutInflater().inflate(pinEntryId, null);

		pinEntry.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Every re-layout of the field tells the proxy, so JavaScript postlayout listeners
				// fire.
				TiUIHelper.firePostLayoutEvent(proxy);
			}
		});
		
		if (pinEntry != null ){
			pinEntry.setOnPinChangedListener(new PinEntryEditText.OnPinChangedListener() {
				
				@Override
				public void onPinChanged(CharSequence pin) {
					// The CharSequence is turned into a String before it crosses to JavaScript.
					firePinChangedEvent(pin.toString());
				}
			});
		}
		setNativeView(pinEntry);
	}
	
	@Override
	public void focus() {
		if (nativeView != null) {
			// The field first takes focus, and then the input method manager shows the soft
			// keyboard for it with no extra flags.
			nativeView.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) nativeView.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(nativeView, 0);
		}
	}
		
	@Override
	public void processProperties(KrollDict props) {
		super.processProperties(props);
	}
	
	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		// The debug-mode check keeps the string concatenation from running when debug logging is
		// off.
		if (Log.isDebugModeEnabled()) {
			Log.d(TAG,"Property: " + key + " old: " + oldValue
		               + " new: " + newValue,
		               Log.DEBUG_MODE);
		}
		super.propertyChanged(key, oldValue, newValue, proxy);
	}
	public void firePinChangedEvent(String pin){
		final TiViewProxy proxy = getProxy();
		// The event is built only if JavaScript has a pinChanged listener; its payload is {pin:
		// <current text>}.
		if (proxy != null && proxy.hasListeners("pinChanged")) {
			HashMap<String,Object> event = new HashMap<String, Object>();
			
			event.put("pin", pin);
			
			proxy.fireEvent("pinChanged", event);
		}
	}

	public void clearEntry() {
		pinEntry.clearEntry();
	}
	
}
