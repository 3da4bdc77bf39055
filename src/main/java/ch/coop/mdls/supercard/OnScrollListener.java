/*
 * Callback for up and down scrolls, each passing the current checked state.
 */
package ch.coop.mdls.supercard;

public interface OnScrollListener {
    void onUpScroll(boolean isChecked);

    void onDownScroll(boolean isChecked);
}
