/*
 * Provides the native Android view for a two-handle range slider backed by RangeSeekBar<Float>.
 * Properties arrive through processProperties at creation and through propertyChanged afterwards.
 * Both methods send the "values" and "font" dictionaries to shared helpers, so those keys behave
 * the same in either path. Handle movement comes back through onRangeSeekBarValuesChanged, which
 * fires "change" while the user drags and "stop" when the stop flag is set. The float fields hold
 * the last values applied from a "values" dictionary.
 */
package ti.modules.titanium.ui.widget;

import android.graphics.Typeface;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.RangeSeekBar;

public class TiUIRangeSlider extends TiUIView
        implements RangeSeekBar.OnRangeSeekBarChangeListener<Float> {
    private static final String TAG = "TiUIRangeSlider";
    /**
     * Start at min 0, max 1 and lowerValue 0; upperValue keeps the float default 0 until a
     * "values" dictionary sets it.
     */
    private float max;
    private float min;
    private float lowerValue;
    private float upperValue;

    public TiUIRangeSlider(final TiViewProxy proxy)
    {
        super(proxy);
        Log.d(TAG, "Creating a seekBar", Log.DEBUG_MODE);
        layoutParams.autoFillsWidth = true;

        min = 0;
        max = 1;
        lowerValue = 0;

        // Created with a 0 to 1 range. The onLayout override fires the proxy's post-layout event
        // after every layout pass.
        RangeSeekBar<Float> rangeSeekBar = new RangeSeekBar<Float>(0.f, 1.f, proxy.getActivity()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom)
            {
                super.onLayout(changed, left, top, right, bottom);
                TiUIHelper.firePostLayoutEvent(proxy);
            }
        };

        // The listener is registered before the bar becomes the native view, so value changes are
        // reported from the start.
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        setNativeView(rangeSeekBar);

    }

    @Override
    public void processProperties(KrollDict d)
    {
        super.processProperties(d);
        RangeSeekBar<Float> seekBar = (RangeSeekBar<Float>)getNativeView();


        if (d.containsKey("values")) {
            // The dictionary is passed on as-is; only the keys it contains change the bar.
            @SuppressWarnings("unchecked") HashMap<String, ?> valuesDict = (HashMap<String, ?>)d.get("values");
            applyValuesDict(seekBar, valuesDict);
        }

        if (d.containsKey("font")) {

            // The font dictionary is read with getKrollDict. applyFontDict then reapplies typeface
            // and size as a whole, not per key.
            HashMap<String, ?> f = d.getKrollDict("font");
            applyFontDict(seekBar, f);

        }
        if (d.containsKey("labelPrefix")) {
            // At creation the value goes through TiConvert, so a non-String value is converted to
            // text.
            seekBar.setLabelPrefix(TiConvert.toString(d, "labelPrefix"));
        }
        if (d.containsKey("lowerHandleHidden")) {
            seekBar.setLowerHandleHidden(
                    TiConvert.toBoolean(d, "lowerHandleHidden"));
        }

        if (d.containsKey("colorActive")) {
            seekBar.setColorActive(TiConvert.toString(d, "colorActive"));
        }
        if (d.containsKey("colorInactive")) {
            seekBar.setColorInactive(TiConvert.toString(d, "colorInactive"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        if (Log.isDebugModeEnabled()) {
            Log.d(TAG, "Property: " + key + " old: " + oldValue + " new: " + newValue, Log.DEBUG_MODE);
        }

        RangeSeekBar<Float> seekBar = (RangeSeekBar<Float>)getNativeView();

        if (key.equals("values")) {
            @SuppressWarnings("unchecked")
            HashMap<String, ?> valuesDict = (HashMap<String, ?>)newValue;
            applyValuesDict(seekBar, valuesDict);

        } else if (key.equals("font")) {
            applyFontDict(seekBar, (HashMap<String, ?>)newValue);

        } else if (key.equals("labelPrefix")) {
            // This path casts directly, so labelPrefix, colorActive and colorInactive must be
            // Strings when they change after creation.
            seekBar.setLabelPrefix((String) newValue);

        } else if (key.equals("lowerHandleHidden")) {
            // Converted with TiConvert here, as in processProperties.
            seekBar.setLowerHandleHidden(TiConvert.toBoolean(newValue));

        } else if (key.equals("colorActive")) {
            seekBar.setColorActive((String) newValue);

        } else if (key.equals("colorInactive")) {
            seekBar.setColorInactive((String) newValue);

        } else {
            // Keys this view does not handle fall through to TiUIView.
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    private void applyFontDict(RangeSeekBar<Float> seekBar, HashMap<String, ?> fontDict) {
        String fontSize = null;
        String fontFamily = null;

        if (fontDict.containsKey("fontSize")) {
            fontSize = TiConvert.toString(fontDict.get("fontSize"), null);
        }

        // style starts at NORMAL, and the bold and italic bits are ORed in. "bold" with "italic"
        // gives BOLD | ITALIC; any other weight or style value adds nothing.
        int style = Typeface.NORMAL;
        if (fontDict.containsKey("fontWeight")) {
            String fontWeight = TiConvert.toString(
                    fontDict.get("fontWeight"), null);
            style |= "bold".equals(fontWeight) ? Typeface.BOLD : Typeface.NORMAL;
        }
        if (fontDict.containsKey("fontFamily")) {
            fontFamily = TiConvert.toString(
                    fontDict.get("fontFamily"), null);
        }
        if (fontDict.containsKey("fontStyle")) {
            String fontStyle = TiConvert.toString(fontDict.get("fontStyle"), null);
            style |= "italic".equals(fontStyle) ? Typeface.ITALIC : Typeface.NORMAL;
        }

        // Typeface, weight, style and size are applied on every call, using null for fontFamily or
        // fontSize when the key is absent.
        Typeface tf = Typeface.create(TiUIHelper.toTypeface(seekBar.getContext(), fontFamily), style);
        seekBar.setTypeface(tf);
        seekBar.setTextSize(TiUIHelper.getSize(fontSize));

    }

    private void applyValuesDict(RangeSeekBar<Float> seekBar, HashMap<String, ?> valuesDict) {

        // Log-scale settings are applied before the bounds and selected values from the same
        // dictionary. The six parameters are read only when useLogScale is true.
        if (valuesDict.containsKey("useLogScale")){
            Boolean enableLogScale = TiConvert.toBoolean(valuesDict.get("useLogScale"));
            seekBar.enableLogScale(enableLogScale);

            if (enableLogScale){
                float threshold = TiConvert.toFloat(valuesDict.get("threshold"));
                float scaleLin = TiConvert.toFloat(valuesDict.get("scaleLin"));
                float minp = TiConvert.toFloat(valuesDict.get("minp"));
                float maxp = TiConvert.toFloat(valuesDict.get("maxp"));
                float minv = TiConvert.toFloat(valuesDict.get("minv"));
                float maxv = TiConvert.toFloat(valuesDict.get("maxv"));

                seekBar.setLogScaleParams(threshold, scaleLin, minp, maxp, minv, maxv);
            }
        }

        // Each key is optional, and an absent key leaves both the field and the bar unchanged.
        // Fallbacks are 0 for min and lowerValue and 1 for max and upperValue. Bounds are set
        // before the selection, so {min:10, max:50, lowerValue:20} sets the range 10 to 50 first
        // and then puts the lower handle at 20.
        if (valuesDict.containsKey("min")) {
            min = TiConvert.toFloat(valuesDict.get("min"), 0.0f);
            seekBar.setAbsoluteMinValue(min);
        }

        if (valuesDict.containsKey("max")) {
            max = TiConvert.toFloat(valuesDict.get("max"), 1.0f);
            seekBar.setAbsoluteMaxValue(max);
        }

        if (valuesDict.containsKey("lowerValue")) {
            lowerValue = TiConvert.toFloat(valuesDict.get("lowerValue"), 0.0f);
            seekBar.setSelectedMinValue(lowerValue);
        }

        if (valuesDict.containsKey("upperValue")) {
            upperValue = TiConvert.toFloat(valuesDict.get("upperValue"), 1.0f);
            seekBar.setSelectedMaxValue(upperValue);
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue, Boolean stop) {

        // The payload is read back from the bar, not from the callback arguments: "value" is the
        // selected upper value and "valueLower" is the selected lower value.
        KrollDict data = new KrollDict();
        data.put("value", bar.getSelectedMaxValue());
        data.put("valueLower", bar.getSelectedMinValue());


        // A true stop flag fires "stop"; otherwise the same payload is sent as "change".
        if (stop){
            fireEvent("stop", data, false);
        } else {
            fireEvent("change", data, false);
        }
    }
}
