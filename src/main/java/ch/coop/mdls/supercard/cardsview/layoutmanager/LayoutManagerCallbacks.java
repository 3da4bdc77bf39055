/*
 * Contract a host implements so that the calling code can read its pager page and parent size,
 * drive scrolling and progress animation, report overlay clicks, disable a pin at a position and
 * obtain a decorator.
 */
package ch.coop.mdls.supercard.cardsview.layoutmanager;

import ch.coop.mdls.supercard.cardsview.decorator.NonSupportedCardsDecorator;

public interface LayoutManagerCallbacks
{
    void overlayClicked(String identifier, int position);

    void disablePinFor(int position);

    void scrollPagerTo(int position);

    int getPagerPage();

    int getParentHeight();

    int getParentWidth();

    void smoothScrollBy(int dx, int dy);

    void animateProgress(float from, float to, int duration);

    NonSupportedCardsDecorator provideDecorator();

}
