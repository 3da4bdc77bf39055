/*
 * A mutable holder of a single title string, with accessors and a toString. The field is
 * package-private, so code in the package can read it directly.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

/**
 * Loading stage: the title shown while the participation is being processed.
 */
public class LoadingModel {
    String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return "LoadingModel{" +
                "mTitle='" + mTitle + '\'' +
                '}';
    }
}
