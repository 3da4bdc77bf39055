/*
 * Picks a card title from two lists of width-tagged text variants, one for the overview and one
 * for the card view. getTitle uses a transition progress to choose which list to read, and falls
 * back to the other list when the chosen one gives no text. Each list is resolved once against the
 * current screen width in dp, and the result is cached until that list's setter replaces the list.
 * equals and hashCode compare the resolved titles, so calling them also fills the caches.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

public class TitleModel {
    private String fixedUnit;
    private List<TitleData> overview;
    private List<TitleData> cardview;
    /**
     * Caches for the resolved titles. An empty result is never treated as a hit, because the
     * getters recompute whenever the cache is null or empty.
     */
    private String cachedOverviewTitle;
    private String cachedCardViewTitle;

    /**
     * Leaves both lists null, so both titles resolve to "" until a setter supplies data.
     */
    public TitleModel() {
    }

    public TitleModel(String fixedUnit, List<TitleData> overview, List<TitleData> cardview) {
        this.fixedUnit = fixedUnit;
        this.overview = overview;
        this.cardview = cardview;
    }

    public String getFixedUnit() {
        return fixedUnit;
    }

    public void setFixedUnit(String fixedUnit) {
        this.fixedUnit = fixedUnit;
    }

    private String getOverview() {
        // Once filled, the cached text stays even if the display width changes. Only setOverview
        // clears it.
        if (TextUtils.isEmpty(cachedOverviewTitle)) {
            cachedOverviewTitle = getTitleForSize(overview);
        }

        return cachedOverviewTitle;
    }

    public void setOverview(List<TitleData> overview) {
        this.overview = overview;
        // Clearing the cache forces the next read to resolve the new list.
        this.cachedOverviewTitle = null;
    }

    private String getCardview() {
        if (TextUtils.isEmpty(cachedCardViewTitle)) {
            cachedCardViewTitle = getTitleForSize(cardview);
        }

        return cachedCardViewTitle;
    }

    public void setCardView(List<TitleData> cardview) {
        this.cardview = cardview;
        this.cachedCardViewTitle = null;
    }

    public String getTitle(float progress) {
        String text;

        // A progress of exactly 0.5 takes the card-view branch. For example, 0.7 reads the
        // overview title first and falls back to the card-view title when the overview resolves to
        // empty; 0.3 does the reverse.
        if (progress > 0.5) {
            text = getOverview();

            if (TextUtils.isEmpty(text)) {
                text = getCardview();
            }
        } else {
            text = getCardview();

            if (TextUtils.isEmpty(text)) {
                text = getOverview();
            }
        }

        // If both lists are null or resolve to empty, the result is "".
        return text;
    }

    /**
     * select text for the current screen width
     */
    private String getTitleForSize(List<TitleData> titleData) {
        // Chooses the entry with the largest width that does not exceed the screen width, and
        // later entries win ties. If no entry fits, it falls back to the narrowest entry, the
        // first one among ties. Example: on a 360dp screen with widths 320 "A" and 400 "B", the
        // result is "A"; on a 300dp screen it is also "A", through the fallback.
        String title = "";

        int minWidth = Integer.MAX_VALUE;
        String minWidthString = "";
        int matchedWidth = 0;

        if (titleData == null) {
            return minWidthString;
        }

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Dividing pixels by density gives the width in dp, rounded to the nearest whole dp.
        int screenWidth = Math.round(dm.widthPixels / dm.density);

        for (TitleData data : titleData) {
            if (screenWidth >= data.getWidth() && matchedWidth <= data.getWidth()) {
                title = data.getText();
                matchedWidth = data.getWidth();
            }

            if (minWidth > data.getWidth()) {
                minWidth = data.getWidth();
                minWidthString = data.getText();
            }
        }

        // A matched entry whose text is empty also drops to the narrowest entry.
        if (!TextUtils.isEmpty(title)) {
            minWidthString = title;
        }

        return minWidthString;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof TitleModel) {
            TitleModel that = (TitleModel) o;

            // Java evaluates left to right, so getOverview and getCardview run on both objects
            // before the cache fields are read; by then those fields are filled.
            if ((getFixedUnit() != null ? getFixedUnit().equals(that.getFixedUnit()) : that.getFixedUnit() == null) &&
                    (getOverview() != null ? getOverview().equals(that.getOverview()) : that.getOverview() == null) &&
                    (getCardview() != null ? getCardview().equals(that.getCardview()) : that.getCardview() == null) &&
                    (cachedOverviewTitle != null ? cachedOverviewTitle.equals(that.cachedOverviewTitle) : that.cachedOverviewTitle == null)) {
                result = cachedCardViewTitle != null ? cachedCardViewTitle.equals(that.cachedCardViewTitle) : that.cachedCardViewTitle == null;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same resolved values as equals, so equal models hash alike.
        int result = getFixedUnit() != null ? getFixedUnit().hashCode() : 0;

        result = 31 * result + (getOverview() != null ? getOverview().hashCode() : 0);
        result = 31 * result + (getCardview() != null ? getCardview().hashCode() : 0);
        result = 31 * result + (cachedOverviewTitle != null ? cachedOverviewTitle.hashCode() : 0);
        result = 31 * result + (cachedCardViewTitle != null ? cachedCardViewTitle.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "TitleModel{" +
                "fixedUnit='" + fixedUnit + '\'' +
                ", overview=" + overview +
                ", cardview=" + cardview +
                '}';
    }
}
