/*
 * Builds the actions sheet for one list item. newInstance puts the action entries, the item and
 * its CardInfo in the arguments and keeps the listener in a field; setItemPosition adds the
 * position afterwards. onViewCreated reads all of it back and draws the card with its title, its
 * avatar and an optional table of title/value pairs, then one row per action. A click closes the
 * sheet and passes the entry's icon resource as the action id, together with the item, the card
 * and the position.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.color.MaterialColors;

import java.io.Serializable;
import java.util.ArrayList;

import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;

/**
 * The actions sheet of a list card: the card on top, then one row per action. A tap closes the
 * sheet and hands the action's icon id, the item, the card and the position to the listener.
 */
public class BottomSheetFragment<T extends Serializable> extends BottomSheetBase {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_ITEM = "item";
    private static final String ARG_CARD = "card";
    private static final String ARG_POSITION = "position";

    private DialogItemClickListener<T> listener;

    /**
     * The listener arrives with a wildcard type and is cast without a check to the sheet's T; the
     * caller has to pass a listener that accepts the same item type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> BottomSheetFragment<T> newInstance(ArrayList<BottomSheetDialogItem> items,
                                                                            DialogItemClickListener<?> listener,
                                                                            T item, CardInfo card) {
        BottomSheetFragment<T> fragment = new BottomSheetFragment<>();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, items);
        args.putSerializable(ARG_ITEM, item);
        args.putSerializable(ARG_CARD, card);
        fragment.setArguments(args);
        fragment.listener = (DialogItemClickListener<T>) listener;
        return fragment;
    }

    /** The position handed back to the listener with the chosen action (-1 when not set). */
    public void setItemPosition(int position) {
        // Writes into the Bundle set by newInstance, so it has to be called after newInstance and
        // before the view is created to take effect; requireArguments throws if no arguments were
        // set.
        requireArguments().putInt(ARG_POSITION, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        T item = (T) args.getSerializable(ARG_ITEM);
        CardInfo cardInfo = (CardInfo) args.getSerializable(ARG_CARD);
        // Defaults to -1 when setItemPosition was never called.
        int position = args.getInt(ARG_POSITION, -1);
        if (cardInfo != null) {
            showCard(cardInfo.getTitle(), cardInfo.getAvatarUrl(), cardInfo.getAvatarIconRes());
            // The table view is switched on only when there is at least one pair, so a card
            // without values keeps its plain layout.
            if (!cardInfo.getValues().isEmpty()) {
                card.showTableView();
                for (TitleValuePair pair : cardInfo.getValues()) {
                    card.addTitleAndValue(pair.getTitleRes(), pair.getValue());
                }
            }
        }
        ArrayList<BottomSheetDialogItem> items = (ArrayList<BottomSheetDialogItem>) args.getSerializable(ARG_ITEMS);
        for (BottomSheetDialogItem entry : items) {
            // A string resource wins; when getTextRes is 0, the literal text is used.
            CharSequence text = entry.getTextRes() != 0 ? getString(entry.getTextRes()) : entry.getText();
            // The colour is a theme attribute, resolved against this view; 0 means no attribute,
            // and addRow then keeps the row's own colour.
            int color = entry.getColorAttr() != 0 ? MaterialColors.getColor(view, entry.getColorAttr()) : 0;
            addRow(text, entry.getIconRes(), color, v -> {
                dismiss();
                if (listener != null) {
                    // The item, card and position are the values read once above, and each row's
                    // lambda captures them.
                    listener.onItemClicked(entry.getIconRes(), item, cardInfo, position);
                }
            });
        }
    }
}
