/*
 * Shows one child as a list card in the daily-notes overview. A card tap, the menu button and the
 * first swipe button each report the child, a CardInfo and the position to the listener. The
 * child's chid is the item id, and getComparator orders these items for the list's sort option.
 */
package link.admin_side.daily.daily_notes.overview.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

/** A child in a room of the daily-notes overview; viewing it opens the child's notes. */
public class DailyNotesOverviewSecondItem extends BaseLeftAvatarCardListItem {
    private final DailyNotesChild child;
    private final SwipeCardButtonsListener<Serializable> listener;

    public DailyNotesOverviewSecondItem(DailyNotesChild child, SwipeCardButtonsListener<Serializable> listener) {
        super(child.chid);
        this.child = child;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.setChildName(child.first_name, child.last_name)
                .setChildDOB(DateUtils.getBirthFormatted(child.birth))
                .setChildRoom(child.roomTitle)
                .loadAvatar(child.child_image);
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.dailyNotes_overview_child_room, child.roomTitle));
        // The child's image value is passed where the other cards pass a drawable id.
        CardInfo cardInfo = new CardInfo(getTitle(), values, child.child_image);
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(child, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(child, cardInfo, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(child, cardInfo, position));
    }

    /** Sorts children by first name then last name, ascending or (helper_titleDesc) descending. */
    public static Comparator<DailyNotesOverviewSecondItem> getComparator(SortingType sortingType) {
        // Names are joined with a space and compared ignoring case, so "ann Lee" against "Ann
        // Bell" compares "ann lee" with "ann bell", and Bell comes first. A null name joins as the
        // text "null".
        Comparator<DailyNotesOverviewSecondItem> byName = (a, b) ->
                (a.child.first_name + " " + a.child.last_name).compareToIgnoreCase(b.child.first_name + " " + b.child.last_name);
        // Any sorting type other than helper_titleDesc gives ascending order.
        return sortingType.getId() == R.string.helper_titleDesc ? byName.reversed() : byName;
    }
}
