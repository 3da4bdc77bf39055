/*
 * Plain holder for the closed-gift state: text, a subtitle delay, two image filenames, two event
 * ids and an auto-open delay. The fields are package-private, so classes in this package can read
 * or write them directly without the accessors.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

public class CloseGiftModel {
    String mTitle;
    String mSubtitleText;
    /**
     * A primitive, so it reads 0 when never set. The Ms suffix marks the value as milliseconds.
     */
    long mShowSubtitleDelayMs;
    /**
     * The card image and the bubble image are given as filename strings, not as resource ids.
     */
    String mCardImageFilename;
    String mBubbleImageFilename;
    /**
     * Two separate event ids, auto and manual, are kept, and either may be null. Nothing in this
     * class enforces which one is used.
     */
    String mAutoEventId;
    String mManualEventId;
    /**
     * Also a primitive in milliseconds that defaults to 0, independent of the subtitle delay.
     */
    long mAutoOpenCardDelayMs;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitleText() {
        return mSubtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        mSubtitleText = subtitleText;
    }

    public long getShowSubtitleDelayMs() {
        return mShowSubtitleDelayMs;
    }

    public void setShowSubtitleDelayMs(long showSubtitleDelayMs) {
        mShowSubtitleDelayMs = showSubtitleDelayMs;
    }

    public String getCardImageFilename() {
        return mCardImageFilename;
    }

    public void setCardImageFilename(String cardImageFilename) {
        mCardImageFilename = cardImageFilename;
    }

    public String getBubbleImageFilename() {
        return mBubbleImageFilename;
    }

    public void setBubbleImageFilename(String bubbleImageFilename) {
        mBubbleImageFilename = bubbleImageFilename;
    }

    public String getAutoEventId() {
        return mAutoEventId;
    }

    public void setAutoEventId(String autoEventId) {
        mAutoEventId = autoEventId;
    }

    public String getManualEventId() {
        return mManualEventId;
    }

    public void setManualEventId(String manualEventId) {
        mManualEventId = manualEventId;
    }

    public long getAutoOpenCardDelayMs() {
        return mAutoOpenCardDelayMs;
    }

    public void setAutoOpenCardDelayMs(long autoOpenCardDelayMs) {
        mAutoOpenCardDelayMs = autoOpenCardDelayMs;
    }

    /**
     * Strings are quoted and the two delays are printed as bare numbers, for example
     * mAutoOpenCardDelayMs=0 when unset.
     */
    @Override
    public String toString() {
        return "CloseGiftModel{" +
                "mTitle='" + mTitle + '\'' +
                ", mSubtitleText='" + mSubtitleText + '\'' +
                ", mShowSubtitleDelayMs=" + mShowSubtitleDelayMs +
                ", mCardImageFilename='" + mCardImageFilename + '\'' +
                ", mBubbleImageFilename='" + mBubbleImageFilename + '\'' +
                ", mAutoEventId='" + mAutoEventId + '\'' +
                ", mManualEventId='" + mManualEventId + '\'' +
                ", mAutoOpenCardDelayMs=" + mAutoOpenCardDelayMs +
                '}';
    }
}
