/*
 * Shows one pending note as a list card and sends each tap on it to a SwipeCardButtonsListener,
 * together with the note, a CardInfo summary and the item's position. The note's id becomes the
 * item id, and the card is refilled from the note each time the adapter binds it.
 */
package link.admin_side.daily.daily_notes.overview.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesModelPending;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** A pending daily note: its title, date and how many children it is for. */
public class DailyNotesOverviewItem extends BaseLeftAvatarCardListItem {
    private final DailyNotesModelPending pending;
    private final SwipeCardButtonsListener<Serializable> listener;

    public DailyNotesOverviewItem(DailyNotesModelPending pending, SwipeCardButtonsListener<Serializable> listener) {
        super(pending.id);
        this.pending = pending;
        this.listener = listener;
        setTitle(pending.title);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // A missing children list counts as zero, so the subtitle is built with 0 instead of
        // failing. With three children, the format string receives 3.
        int children = pending.children == null ? 0 : pending.children.size();
        holder.card.setLeftImageIcon(R.drawable.ic_hourglass);
        holder.card.setTitle(pending.title);
        holder.card.setSubTitle(holder.itemView.getContext().getString(R.string.dailyNotes_overview_pending_children, children));
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.dailyNotes_overview_pending_date, pending.date_added));
        // The CardInfo is rebuilt on each bind and carries the title, the date pair and the
        // hourglass icon to the listener.
        CardInfo cardInfo = new CardInfo(pending.title, values, R.drawable.ic_hourglass);
        // The lambdas capture position as it was at bind time, so the listener gets the position
        // from the latest bind.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(pending, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(pending, cardInfo, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(pending, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, v -> listener.onSwipeBtn2Clicked(pending, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(pending, cardInfo, position));
    }
}
