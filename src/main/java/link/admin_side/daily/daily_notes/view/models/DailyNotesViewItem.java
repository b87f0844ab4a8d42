/*
 * Shows one note of a child as a list card. Taps on the card, the menu, and the view, edit and
 * delete buttons go to the SwipeCardButtonsListener with the note, a CardInfo and the position.
 * The card is refilled from the note on each bind, getNotesModel gives the note back to whoever
 * holds the item, and filter decides whether the item stays in a filtered list for a search text.
 */
package link.admin_side.daily.daily_notes.view.models;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel.DailyNotesModel;
import link.admin_side.daily.daily_notes.view.DailyNotesViewPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** One daily note of a child: title, date and text, with view, edit and delete. */
public class DailyNotesViewItem extends BaseLeftAvatarCardListItem {
    private final SwipeCardButtonsListener<DailyNotesModel> listener;
    private final DailyNotesModel notesModel;
    private final String roomTitle;
    private final DailyNotesChild child;

    public DailyNotesViewItem(String id, SwipeCardButtonsListener<DailyNotesModel> listener, DailyNotesModel notesModel,
                              DailyNotesViewPresenter presenter, String roomTitle, DailyNotesChild child,
                              DialogItemClickListener<DailyNotesModel> dialogListener) {
        // The item id comes from the caller, not from the note.
        super(id);
        this.listener = listener;
        this.notesModel = notesModel;
        this.roomTitle = roomTitle;
        this.child = child;
    }

    public DailyNotesModel getNotesModel() {
        return notesModel;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.setLeftImageIcon(R.drawable.ic_diary);
        holder.card.setTitle(notesModel.title);
        // The subtitle shows date_added as the raw string, without formatting.
        holder.card.setSubTitle(notesModel.date_added);
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.dailyNotes_view_item_note, notesModel.note));
        // The CardInfo, rebuilt on each bind, carries the note text as its only value pair, with
        // the diary icon.
        CardInfo cardInfo = new CardInfo(notesModel.title, values, R.drawable.ic_diary);
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(notesModel, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(notesModel, cardInfo, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(notesModel, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, v -> listener.onSwipeBtn2Clicked(notesModel, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(notesModel, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Matching is a case-insensitive substring test on the item title: a title "Lunch Notes"
        // matches "NOTE", and an item with no title never matches.
        return getTitle() != null && getTitle().toLowerCase().contains(constraint.toLowerCase());
    }
}
