/*
 * Adapts one overview child to a card row of the FlexibleAdapter list. It binds the photo and the
 * "first last" title, and routes the card and menu taps back to the fragment that built it. The
 * header ties the row to its room group, and filter matches the title against search text.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.adapter.ExpandableRoomItem;

/** One child under its room: tapping the card opens its next steps, the menu its other screens. */
public class NextStepsOverviewItem extends BaseLeftAvatarCardListItem implements ISectionable<BaseCardViewHolder, ExpandableRoomItem> {
    private final NextStepsOverviewModel.NextStepsItem child;
    private final NextStepsOverviewFragment fragment;
    /**
     * showResult sets this right after construction. The adapter reads it through getHeader to
     * place the row under its room.
     */
    private ExpandableRoomItem header;

    public NextStepsOverviewItem(String id, NextStepsOverviewModel.NextStepsItem child, NextStepsOverviewFragment fragment) {
        super(id);
        this.child = child;
        this.fragment = fragment;
        // The title is fixed here once; bindViewHolder shows it and filter searches it.
        setTitle(child.getFirst_name() + " " + child.getLast_name());
    }

    @Override
    public ExpandableRoomItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(ExpandableRoomItem header) {
        this.header = header;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(child.getPhotograph());
        holder.card.setTitle(getTitle());
        // Listeners are set again on every bind because holders are reused for other rows. Stale
        // listeners would otherwise open the wrong child.
        holder.card.setCardListener(card -> fragment.openNextSteps(child));
        holder.btnMenu.setVisibility(View.VISIBLE);
        holder.btnMenu.setOnClickListener(v -> fragment.showMenu(child));
    }

    @Override
    public boolean filter(String constraint) {
        // A null or empty constraint keeps every row. Otherwise the match is a case-insensitive
        // substring search of "first last", so "ann" keeps "Joanne Smith".
        return constraint == null || constraint.isEmpty()
                || (getTitle() != null && getTitle().toLowerCase().contains(constraint.toLowerCase()));
    }
}
