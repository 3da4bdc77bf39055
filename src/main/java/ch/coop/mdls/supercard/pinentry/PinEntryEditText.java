/*
 * An AppCompatEditText that installs its own TextWatcher in the constructor and reports the whole
 * text after every edit to one optional listener. clearEntry empties the text through setText, so
 * the listener also hears of that.
 */
package ch.coop.mdls.supercard.pinentry;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The field the card PIN is typed into; every change of the PIN, clearing included, reaches the
 * listener.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinChangedListener {
        void onPinChanged(CharSequence pin);
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops the reports.
     */
    private OnPinChangedListener mOnPinChangedListener;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable pin) {
                if (mOnPinChangedListener != null) {
                    // The live Editable is passed, so it reflects any later edits to the field.
                    mOnPinChangedListener.onPinChanged(pin);
                }
            }
        });
    }

    public void setOnPinChangedListener(OnPinChangedListener listener) {
        mOnPinChangedListener = listener;
    }

    public void clearEntry() {
        setText("");
    }
}
