/*
 * Binds one scheduled move to a card: the child's name and avatar, a subtitle with the old room,
 * new room and date, and a detail list of the age and both rooms. Each button passes the same
 * MovingChildItem, CardInfo and bind-time position to the listener.
 */
package link.admin_side.children.moving.overview.models;

import android.content.Context;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.moving.data.MovingChildrenItems.MovingChildItem;
import link.admin_side.children.moving.overview.MovingChildPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

/** One scheduled move's card: the child, the room it leaves, the room it moves to and the date. */
public class MovingChildrenItem extends BaseLeftAvatarCardListItem {

    private final MovingChildItem item;
    private final SwipeCardButtonsListener<MovingChildItem> listener;

    public MovingChildrenItem(String id, MovingChildPresenter presenter, MovingChildItem item, SwipeCardButtonsListener<MovingChildItem> listener) {
        // The id must be unique among the adapter's items.
        super(id);
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        String name = item.getChild().getFullName();
        // A move without a new room shows the n_a string in both the subtitle and the details. The
        // old room has no such fallback and must be present.
        String newRoom = item.getNewRoom() != null ? item.getNewRoom().getTitle() : context.getString(R.string.n_a);
        // The change date goes through the same formatter as birth dates.
        String date = DateUtils.getBirthFormatted(item.getDate_change());
        holder.card.setTitle(name);
        holder.card.loadAvatar(item.getChild().getImage());
        // Three format arguments, in order: old room title, new room title, date.
        holder.card.setSubTitle(context.getString(R.string.children_moving_overview_item_move_android, item.getOldRoom().getTitle(), newRoom, date));
        ArrayList<TitleValuePair> details = new ArrayList<>();
        // The age is computed from the child at bind time. The date appears only in the subtitle,
        // not in the details.
        details.add(new TitleValuePair(R.string.age, item.getChild().getAgeFormatted(context)));
        details.add(new TitleValuePair(R.string.room, item.getOldRoom().getTitle()));
        details.add(new TitleValuePair(R.string.children_moving_overview_item_newRoom, newRoom));
        CardInfo info = new CardInfo(name, details, item.getChild().getImage());
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(item, info, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(item, info, position));
        // Here the first swipe button edits and the second carries the moving arrow, unlike the
        // leaving card, where the first button views.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_edit, v -> listener.onSwipeBtn1Clicked(item, info, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_moving_arrow_right, v -> listener.onSwipeBtn2Clicked(item, info, position));
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(item, info, position));
    }

    @Override
    public String toString() {
        return "MovingChildrenItem[" + super.toString() + "]";
    }
}
