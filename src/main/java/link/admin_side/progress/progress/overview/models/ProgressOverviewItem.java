/*
 * List row for one child in a FlexibleAdapter list grouped by room. The adapter sets and reads the
 * room header through setHeader and getHeader. bindViewHolder fills the card with the child's
 * avatar and full name. Tapping the card starts ProgressManageActivity with the child under
 * "prCh", the extra that activity reads on creation.
 */
package link.admin_side.progress.progress.overview.models;

import android.content.Intent;
import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.adapter.ExpandableRoomItem;

/** One child under a room of the progress overview; tapping the card opens the child's progress. */
public class ProgressOverviewItem extends BaseLeftAvatarCardListItem implements ISectionable<BaseCardViewHolder, ExpandableRoomItem> {
    private final ProgressOverviewModel.ProgressChild child;
    private ExpandableRoomItem header;

    public ProgressOverviewItem(String id, ProgressOverviewModel.ProgressChild child) {
        super(id);
        this.child = child;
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
        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(child.getFullName());
        // The row has no menu, so the shared card's menu button is hidden.
        holder.btnMenu.setVisibility(View.GONE);
        holder.card.setCardListener(card -> card.getContext().startActivity(
                new Intent(card.getContext(), ProgressManageActivity.class).putExtra("prCh", child)));
    }

    @Override
    public boolean filter(String constraint) {
        // A null or empty constraint keeps every row. Otherwise the match is a case-insensitive
        // substring test on getTitle, so "ann" keeps a title "Joanna", and a null title never
        // matches.
        return constraint == null || constraint.isEmpty()
                || (getTitle() != null && getTitle().toLowerCase().contains(constraint.toLowerCase()));
    }
}
