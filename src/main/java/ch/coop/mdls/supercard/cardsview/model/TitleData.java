/*
 * Pairs a width with a text string; equality and hashing combine both values, with a null text
 * handled explicitly.
 */
package ch.coop.mdls.supercard.cardsview.model;

public class TitleData {

    private int width;

    private String text;

    public TitleData() {}

    public TitleData(int width, String text) {
        this.width = width;
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TitleData)) {
            return false;
        }

        TitleData titleData = (TitleData) o;

        if (getWidth() != titleData.getWidth()) {
            return false;
        }
        // Width must match first; a null text is equal only to another null text.
        return getText() != null ? getText().equals(titleData.getText()) : titleData.getText() == null;

    }

    @Override
    public int hashCode() {
        // Starts from the width and folds in the text hash. For example, width 100 with null text
        // gives 31*100 + 0 = 3100.
        int result = getWidth();
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TitleData{" +
                "width=" + width +
                ", text='" + text + '\'' +
                '}';
    }
}
