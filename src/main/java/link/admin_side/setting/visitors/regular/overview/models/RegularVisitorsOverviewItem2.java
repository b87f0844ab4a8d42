/*
 * Shows one regular visitor as a list card with an avatar and sends every tap on the card to the
 * overview fragment. bindViewHolder fills the card and builds a CardInfo holding the title, the
 * company and reason rows, and the photo path. The same CardInfo, the visitor and the adapter
 * position go to each click handler, so the fragment never has to look the visitor up again.
 */
package link.admin_side.setting.visitors.regular.overview.models;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor;
import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;

/** One card per regular visitor: name, photo and company. */
public class RegularVisitorsOverviewItem2 extends BaseLeftAvatarCardListItem {

    private final Visitor visitor;
    /**
     * The fragment is held as the click target, so each card keeps a reference to it for as long
     * as the item exists.
     */
    private final RegularVisitorOverviewFragment listener;

    /**
     * The id goes to the base list item; the visitor is shown as it is, not copied.
     */
    public RegularVisitorsOverviewItem2(String id, Visitor visitor, RegularVisitorOverviewFragment listener) {
        super(id);
        this.visitor = visitor;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(visitor.photo_path);
        holder.card.setTitle(getTitle());
        // String.valueOf turns a null company into the text "null" instead of throwing.
        holder.card.setSubTitle(String.valueOf(visitor.company));
        ArrayList<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.settings_visitors_view_item_company, String.valueOf(visitor.company)));
        list.add(new TitleValuePair(R.string.settings_visitors_view_item_reason, String.valueOf(visitor.reason)));
        // One CardInfo is built for each bind and shared by all five listeners, so they all
        // describe the card exactly as it looks now.
        CardInfo cardInfo = new CardInfo(getTitle(), list, visitor.photo_path);
        // position is the value captured at bind time; if items move without a rebind, the
        // fragment gets the old index.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(visitor, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(visitor, cardInfo, position));
    }
}
