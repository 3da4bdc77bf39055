/*
 * Integer ids for the card, transition, grid and collapsed display modes, kept only in source.
 */
package ch.coop.mdls.supercard.cardsview.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CardMode {
    int MODE_CARD = 1;
    int MODE_TRANSITION = 2;
    int MODE_GRID = 3;
    int MODE_COLLAPSED = 4;
}
