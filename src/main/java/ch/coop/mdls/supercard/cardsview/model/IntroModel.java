/*
 * Pairs an enabled flag with the ordered list of intro pages. Equality and hashing depend on both
 * values, and the page list is stored as given rather than copied.
 */
package ch.coop.mdls.supercard.cardsview.model;

import java.util.List;

public class IntroModel {

    private boolean enabled;

    private List<IntroPageModel> pages;

    public IntroModel(boolean enabled, List<IntroPageModel> pages) {
        this.enabled = enabled;
        this.pages = pages;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<IntroPageModel> getPages() {
        return pages;
    }

    public void setPages(List<IntroPageModel> pages) {
        this.pages = pages;
    }

    /**
     * Pages are compared with List.equals, element by element in order, so IntroPageModel.equals
     * decides each pair; the same pages in another order are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntroModel)) {
            return false;
        }

        IntroModel that = (IntroModel) o;

        if (isEnabled() != that.isEnabled()) {
            return false;
        }
        return getPages() != null ? getPages().equals(that.getPages()) : that.getPages() == null;

    }

    @Override
    public int hashCode() {
        // The flag adds 1 or 0, and a null list adds 0. For example, an enabled model with null
        // pages hashes to 31*1 + 0 = 31.
        int result = isEnabled() ? 1 : 0;
        result = 31 * result + (getPages() != null ? getPages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntroModel{" +
                "enabled=" + enabled +
                ", pages=" + pages +
                '}';
    }
}
