/*
 * Plain holder for the opened-gift card: the card image name, the prize image location, display
 * texts, a link-text delay and the event id for a tap on the card. The fields are package-private
 * and are read back unchanged.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

import android.net.Uri;

public class OpenGiftCardModel {
    String mCardImageFilename;
    /**
     * Unlike the card image, which is a filename string, the prize image is an android.net.Uri, so
     * the two images are resolved differently.
     */
    Uri mPrizeImageUrl;
    String mTitle;
    String mTypeText;
    String mLinkText;
    /**
     * Its unit is not in the name. As a primitive long it reads 0 when never set.
     */
    long mLinkTextDelay;
    String mNote;
    /**
     * May be null when unset. This class does not check it.
     */
    String mCardTappedEventId;

    public String getCardImageFilename() {
        return mCardImageFilename;
    }

    public void setCardImageFilename(String cardImageFilename) {
        mCardImageFilename = cardImageFilename;
    }

    public Uri getPrizeImageUrl() {
        return mPrizeImageUrl;
    }

    public void setPrizeImageUrl(Uri prizeImageUrl) {
        mPrizeImageUrl = prizeImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTypeText() {
        return mTypeText;
    }

    public void setTypeText(String typeText) {
        mTypeText = typeText;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public void setLinkText(String linkText) {
        mLinkText = linkText;
    }

    public long getLinkTextDelay() {
        return mLinkTextDelay;
    }

    public void setLinkTextDelay(long linkTextDelay) {
        mLinkTextDelay = linkTextDelay;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getCardTappedEventId() {
        return mCardTappedEventId;
    }

    public void setCardTappedEventId(String cardTappedEventId) {
        mCardTappedEventId = cardTappedEventId;
    }


    /**
     * The Uri and the delay are appended unquoted through their own text form, while the strings
     * are quoted.
     */
    @Override
    public String toString() {
        return "OpenGiftCardModel{" +
                "mCardImageFilename='" + mCardImageFilename + '\'' +
                ", mPrizeImageUrl=" + mPrizeImageUrl +
                ", mTitle='" + mTitle + '\'' +
                ", mTypeText='" + mTypeText + '\'' +
                ", mLinkText='" + mLinkText + '\'' +
                ", mLinkTextDelay=" + mLinkTextDelay +
                ", mNote='" + mNote + '\'' +
                ", mCardTappedEventId='" + mCardTappedEventId + '\'' +
                '}';
    }
}
