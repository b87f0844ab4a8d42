/*
 * Shows one waiting-list entry as a swipeable avatar card in a FlexibleAdapter list. On each bind,
 * it reads the entry's child and new room and formats the dates and text, using the localized
 * "n/a" string for anything missing. It then fills the card, builds one CardInfo summary and wires
 * every click and swipe button. Each click or swipe handler passes the same entry, CardInfo and
 * bound position to the shared SwipeCardButtonsListener. Filtering matches the item's base title.
 */
package link.admin_side.children.waiting.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class WaitingChildrenItem extends BaseLeftAvatarCardListItem {
    /**
     * Package-private, so other classes in this package can read the wrapped entry directly.
     */
    WaitingChildrenItems.WaitingChildItem waitingChildrenItem;
    private SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem> listener;

    /**
     * generalString goes only to the base item's constructor. The listener receives every card
     * event for this item.
     */
    public WaitingChildrenItem(String generalString, WaitingChildrenItems.WaitingChildItem waitingChildrenItem, SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem> listener) {
        super(generalString);
        this.waitingChildrenItem = waitingChildrenItem;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context ctx = holder.getContentView().getContext();
        // This one placeholder stands in for every optional value below that is missing or
        // invalid.
        String mNotAvailable = ctx.getString(R.string.n_a);

        WaitingChildrenItems.WaitingChild child = waitingChildrenItem.getChild();
        WaitingChildrenItems.WaitingRoom newRoom = waitingChildrenItem.getNewRoom();

        // The tag holds the waiting entry's id, not the child's id.
        holder.itemView.setTag(waitingChildrenItem.getId());

        String fullName = String.format("%1$s %2$s", child.getFirst_name(), child.getLast_name());
        // A visit date is reformatted only when DateUtils.isValidDate accepts it. Otherwise the
        // raw value is swapped for "n/a". The start date on the next line follows the same rule.
        String visitDate = DateUtils.isValidDate(child.getVisitdate()) ? new DateFormat(DateUtils.getRightDate(child.getVisitdate())).getCurrentDateFormat() : mNotAvailable;
        String nextStep = DateUtils.isValidDate(child.getStarting()) ? new DateFormat(DateUtils.getRightDate(child.getStarting())).getCurrentDateFormat() : mNotAvailable;
        // The room shown comes only from newRoom, and oldRoom is not used on this card.
        String room = newRoom != null ? newRoom.getTitle() : mNotAvailable;
        String requirements = !TextUtils.isEmpty(child.getRequirements()) ? child.getRequirements() : mNotAvailable;
        String hoursfees = !TextUtils.isEmpty(child.getHoursfees()) ? child.getHoursfees() : mNotAvailable;

        List<TitleValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new TitleValuePair(R.string.dob, new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat()));
        // The age string and the localized months suffix are joined with no separator added here.
        valuePairs.add(new TitleValuePair(R.string.age, DateUtils.getStringAge(child.getBirth()) + holder.itemView.getContext().getString(R.string.application_item_Months)));
        valuePairs.add(new TitleValuePair(R.string.room, room));
        valuePairs.add(new TitleValuePair(R.string.children_waiting_overview_item_visit, visitDate));
        valuePairs.add(new TitleValuePair(R.string.children_waiting_overview_item_start, nextStep));
        valuePairs.add(new TitleValuePair(R.string.children_waiting_overview_item_requirements, requirements));
        valuePairs.add(new TitleValuePair(R.string.children_waiting_overview_item_hoursFees, hoursfees));
        // CardInfo is built once per bind. The card, menu and swipe handlers all capture this same
        // instance.
        CardInfo cardInfo = new CardInfo(fullName, valuePairs, child.getImage());

        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(fullName);
        holder.card.setSubTitle(String.format("%1$s %2$s", ctx.getString(R.string.children_waiting_overview_item_room), room));
        // Each handler captures the adapter position at bind time, not a position looked up when
        // it is clicked.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(waitingChildrenItem, cardInfo, position));

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(waitingChildrenItem, cardInfo, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(waitingChildrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(waitingChildrenItem, cardInfo, position));
        // Only the third swipe button is given an explicit icon. The other three use the holder's
        // setListener overload without a drawable.
        holder.setListener(holder.swipeBtn3, R.drawable.ic_moving_arrow_right, v -> listener.onSwipeBtn3Clicked(waitingChildrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(waitingChildrenItem, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so the match ignores case only if the caller
        // passes a lowercase constraint. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }
}
