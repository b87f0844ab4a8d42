/*
 * Shows one child as a card with name, room, avatar and today's entry count. A card tap or the
 * menu button goes to the swipe listener together with a CardInfo. The two swipe buttons send the
 * child to the view and add actions. Filtering first applies the today-count filters and then the
 * base search. The comparator orders items by title.
 */
package link.admin_side.daily.nappies.overview.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.NappyChild;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** A child of the toileting overview with today's number of entries: view the calendar, or add an entry. */
public class NappiesChildrenOverviewItem extends BaseLeftAvatarCardListItem {
    private final NappyChild child;
    private final String dateTo;
    private final ItemOverviewActionable<NappyChild> actions;
    private final SwipeCardButtonsListener<NappyChild> listener;

    public NappiesChildrenOverviewItem(String id, NappyChild child, String dateTo, ItemOverviewActionable<NappyChild> actions,
                                       SwipeCardButtonsListener<NappyChild> listener) {
        super(id);
        this.child = child;
        this.dateTo = dateTo;
        this.actions = actions;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // The count is formatted into the resource string, so a child with 3 entries today shows
        // that number in the subtitle.
        String today = holder.itemView.getContext().getString(R.string.toileting_overview_today, child.getToday());
        holder.card.setChildName(child.getFirstName(), child.getLastName()).setChildRoom(child.getRoomTitle()).loadAvatar(child.getImage());
        holder.card.setSubTitle(today);
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.toileting_overview_date, dateTo));
        // A new CardInfo is built on each bind. It carries the title, the date as its only
        // title-value pair, and the avatar.
        CardInfo cardInfo = new CardInfo(getTitle(), values, child.getImage());
        // Both lambdas capture the position at bind time, not at click time.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(child, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(child, cardInfo, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> actions.viewButtonClicked(child));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, v -> actions.addButtonClicked(child));
    }

    /** The search, and the filters by today's number of toileting entries. */
    @Override
    public boolean filter(String constraint) {
        // The constraint is mapped to a filter string resource id and compared against the two
        // toileting filters.
        int filterBy = filterBy(constraint);
        // && binds tighter than ||. The "toileting today" filter hides children with 0 entries,
        // and "no toileting today" hides children with more than 0. For example, with 2 entries
        // the second filter returns false, and any other constraint falls through to the search.
        if (filterBy == R.string.filter_toiletingToday && child.getToday() == 0
                || filterBy == R.string.filter_noToiletingToday && child.getToday() > 0) return false;
        return super.filter(constraint);
    }

    /** By name, ascending or (helper_titleDesc) descending. */
    public static Comparator<AbstractFlexibleItem> getComparator(SortingType sortingType) {
        // Both items are cast to this class, so the comparator only suits lists holding these
        // items. String.valueOf turns a null title into "null" before the case-insensitive
        // comparison.
        Comparator<AbstractFlexibleItem> byName = (a, b) -> String.valueOf(((NappiesChildrenOverviewItem) a).getTitle())
                .compareToIgnoreCase(String.valueOf(((NappiesChildrenOverviewItem) b).getTitle()));
        // Only helper_titleDesc reverses the order; every other sorting id sorts A to Z.
        return sortingType.getId() == R.string.helper_titleDesc ? byName.reversed() : byName;
    }
}
