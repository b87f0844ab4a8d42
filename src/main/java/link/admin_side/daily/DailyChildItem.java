/*
 * Builds one child's card for a daily overview list, such as bottles or sleeping, from a child, a
 * summary line and a SwipeCardButtonsListener. On bind, the card shows the child's name, room,
 * avatar and summary. A card tap calls onLACButton1Clicked, the magnifier calls onSwipeBtn1Clicked
 * and the plus calls onSwipeBtn2Clicked, each with the child and the row position.
 */
package link.admin_side.daily;

import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** A child card of a daily overview (bottles, sleeping) with a line of today's records: view, or add a record. */
public class DailyChildItem<T extends BaseChild<?>> extends BaseLeftAvatarCardListItem {
    private final T child;
    private final String summary;
    private final boolean viewable;
    private final SwipeCardButtonsListener<T> listener;

    /**
     * The title is set once from the full name. summary is final, so a new summary needs a new
     * item.
     */
    public DailyChildItem(String id, T child, String summary, boolean viewable, SwipeCardButtonsListener<T> listener) {
        super(id);
        this.child = child;
        this.summary = summary;
        this.viewable = viewable;
        this.listener = listener;
        setTitle(child.getFullName());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.setChildName(child.getFirstName(), child.getLastName()).setChildRoom(child.getRoomTitle()).loadAvatar(child.getImage());
        holder.card.setSubTitle(summary);
        // Each lambda keeps the position it had at bind time. null goes in place of the CardInfo.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(child, null, position));
        holder.btnMenu.setVisibility(View.GONE);
        // When viewable is false, null is passed instead of a listener for the magnifier button.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, viewable ? v -> listener.onSwipeBtn1Clicked(child, null, position) : null);
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, v -> listener.onSwipeBtn2Clicked(child, null, position));
    }
}
