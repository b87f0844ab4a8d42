/*
 * Binds one DepartedChild to a card: the name and avatar, a subtitle with the leaving date, and a
 * detail list of room and date that travels in a CardInfo. The card tap, the menu button and all
 * three swipe buttons call the SwipeCardButtonsListener with the same record, CardInfo and
 * position.
 */
package link.admin_side.children.leaving.overview.models;


import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems.DepartedChildItem.DepartedChild;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

/** One leaving record's card: the child, the leaving date and who has signed. */
public class LeavingChildrenItem extends BaseLeftAvatarCardListItem {

    private final DepartedChild record;
    private final SwipeCardButtonsListener<DepartedChild> listener;

    public LeavingChildrenItem(String id, DepartedChild record, SwipeCardButtonsListener<DepartedChild> listener) {
        // The id must be unique in the adapter; the fragment builds it from the record id.
        super(id);
        this.record = record;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        String name = record.getFirst_name() + " " + record.getLast_name();
        // Formatted once and used in both the subtitle and the date detail, so the two always
        // agree.
        String leaving = DateUtils.getBirthFormatted(record.getDate_leaving());
        holder.card.setTitle(name);
        holder.card.loadAvatar(record.getImage());
        holder.card.setSubTitle(holder.getContentView().getContext().getString(R.string.children_leaving_overview_item_leaving_android, leaving));
        ArrayList<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.room, record.getRoom_name()));
        details.add(new TitleValuePair(R.string.children_leaving_overview_item_date, leaving));
        CardInfo info = new CardInfo(name, details, record.getImage());
        // position is the value at bind time, captured in each lambda.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(record, info, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(record, info, position));
        // The icons match the ids the fragment's menu handler checks: magnifier views, edit edits,
        // and delete asks to remove.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(record, info, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, v -> listener.onSwipeBtn2Clicked(record, info, position));
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(record, info, position));
    }

    @Override
    public String toString() {
        // Wraps the base class's text in this class's name.
        return "LeavingChildrenItem[" + super.toString() + "]";
    }
}
