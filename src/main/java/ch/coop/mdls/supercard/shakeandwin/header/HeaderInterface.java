/*
 * Contract for a header that shows model data, animates and reports taps.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

public interface HeaderInterface {
    void startAnimation();
    void setData(HeaderModel model);
    void backgroundClicked();
    void infoClicked();
    void buttonClicked();
}
