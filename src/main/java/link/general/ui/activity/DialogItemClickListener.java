package link.general.ui.activity;

import link.general.models.CardInfo;

/**
 * Receives the choice made in a BottomSheetFragment: the id is the icon resource of the chosen
 * entry (R.drawable.ic_edit, ...), then the item and card the sheet was opened for and the
 * position given to it.
 */
public interface DialogItemClickListener<T> {
    void onItemClicked(int id, T item, CardInfo cardInfo, int position);
}
