package link.general.ui.interfaces;

import link.general.models.CardInfo;

/** The buttons of a list card: its first button and its menu button. */
public interface CardButtonsListener<T> {
    void onLACButton1Clicked(T item, CardInfo card, int position);

    void onLACMenuClicked(T item, CardInfo card, int position);
}
