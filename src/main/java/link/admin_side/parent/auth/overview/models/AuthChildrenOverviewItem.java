/*
 * Binds one collector to a swipeable card, with the relationship as the subtitle. It builds a
 * CardInfo summary and passes it with every click. Five click targets (the card, the menu and
 * three swipe buttons) each forward the collector, that summary and the adapter position to the
 * SwipeCardButtonsListener, which decides what the click does.
 */
package link.admin_side.parent.auth.overview.models;


import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** One authorised person's card: name, relationship and how they are identified. */
public class AuthChildrenOverviewItem extends BaseLeftAvatarCardListItem {

    private final AuthChildInner collector;
    private final SwipeCardButtonsListener<AuthChildInner> listener;

    public AuthChildrenOverviewItem(String id, AuthChildInner collector, SwipeCardButtonsListener<AuthChildInner> listener) {
        super(id);
        this.collector = collector;
        this.listener = listener;
        // Giving the item its title here means it has a name before any view is bound.
        setTitle(collector.getFirst_name() + " " + collector.getLast_name());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        String name = collector.getFirst_name() + " " + collector.getLast_name();
        holder.card.setTitle(name);
        holder.card.loadAvatar(collector.getPhotograph());
        holder.card.setSubTitle(collector.getRelationship());
        ArrayList<TitleValuePair> details = new ArrayList<>();
        // The summary holds the raw authorisation value, not the localized label that
        // AuthChildViewActivity shows.
        details.add(new TitleValuePair(R.string.authorizedPersons_view_item_relationship, collector.getRelationship()));
        details.add(new TitleValuePair(R.string.authorizedPersons_view_item_authorisation, collector.getAuthorisation()));
        CardInfo info = new CardInfo(name, details, collector.getPhotograph());
        // position is the value captured at this bind; listeners receive it until the card is
        // bound again.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(collector, info, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(collector, info, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(collector, info, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, v -> listener.onSwipeBtn2Clicked(collector, info, position));
        // Every handler is set again on each bind, so a recycled holder gets this collector's
        // handlers instead of the previous item's.
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(collector, info, position));
    }

    @Override
    public String toString() {
        return "AuthChildrenOverviewItem[" + super.toString() + "]";
    }
}
