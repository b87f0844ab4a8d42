/*
 * Turns one Visitors.Visitor into a list card. bindViewHolder fills the avatar, title and subtitle
 * and builds a three-row title/value list. It then routes the card tap, the menu button and three
 * swipe buttons to handlers on the fragment, each given the visitor, one shared CardInfo and the
 * bound position. filter first drops visits whose signed-out state contradicts the chosen filter,
 * then defers to the base text search.
 */
package link.admin_side.setting.visitors.visitor.overview.models;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment;
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;

/** One card per visit: the visitor's name and photo, the date and the times in and out. */
public class VisitorsOverviewItem extends BaseLeftAvatarCardListItem {

    private final Visitors.Visitor visitor;
    /**
     * The fragment that receives every click from this card.
     */
    private final VisitorsOverviewFragment listener;

    public VisitorsOverviewItem(VisitorsOverviewPresenter presenter, String id, Visitors.Visitor visitor,
                                Visitors visitors, VisitorsOverviewFragment listener) {
        super(id);
        this.visitor = visitor;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        String na = holder.getContentView().getContext().getString(R.string.n_a);
        // A visit with time_in 09:00 and no time_out reads "09:00 - " followed by the n_a text. An
        // empty time_out counts the same as null.
        String times = visitor.time_in + " - " + (visitor.time_out == null || visitor.time_out.isEmpty() ? na : visitor.time_out);
        holder.card.loadAvatar(visitor.photo_path);
        holder.card.setTitle(getTitle());
        holder.card.setSubTitle(visitor.date + ", " + times);
        ArrayList<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.settings_visitors_view_item_company, String.valueOf(visitor.company)));
        list.add(new TitleValuePair(R.string.settings_visitors_view_item_date, visitor.date));
        list.add(new TitleValuePair(R.string.settings_visitors_view_item_times, times));
        // Built once per bind and captured by all five click handlers, so they all receive the
        // same title, rows and photo path.
        CardInfo cardInfo = new CardInfo(getTitle(), list, visitor.photo_path);
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(visitor, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(visitor, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(visitor, cardInfo, position));
    }

    /** The search, and the filters by the visitor's time out. */
    @Override
    public boolean filter(String constraint) {
        boolean signedOut = visitor.time_out != null && !visitor.time_out.isEmpty();
        int filterBy = filterBy(constraint);
        // && binds tighter than ||. A visit with time_out 17:00 is hidden under
        // filter_notSignedOut, and one with no time_out is hidden under filter_signedOut. Any
        // other filter goes straight to the base search.
        if (filterBy == R.string.filter_notSignedOut && signedOut || filterBy == R.string.filter_signedOut && !signedOut) return false;
        return super.filter(constraint);
    }
}
