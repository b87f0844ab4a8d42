/*
 * Card button callbacks extended with swipe-button clicks. Only button 1 must be implemented; the
 * others default to no-ops. Each call gets the item, its card and its position.
 */
package link.general.ui.interfaces;

import link.general.models.CardInfo;

public interface SwipeCardButtonsListener<T> extends CardButtonsListener<T>
{
    void onSwipeBtn1Clicked(T item, CardInfo card, int position);
    default void onSwipeBtn2Clicked(T item, CardInfo card, int position){}
    default void onSwipeBtn3Clicked(T item, CardInfo card, int position){}
    default void onSwipeBtn4Clicked(T item, CardInfo card, int position){}
    default void onSwipeBtnDelClicked(T item, CardInfo card, int position){}
}
