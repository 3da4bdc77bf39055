/*
 * Integer ids for the pager's interaction direction: unset, vertical or horizontal.
 */
package ch.coop.mdls.supercard.cardsview.constants;

public interface PagerIntractionModes {
	int UNSET = 0;
	int VERTICAL = 1;
	int HORIZONTAL = 2;
}
