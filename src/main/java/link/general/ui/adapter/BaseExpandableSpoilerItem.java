/*
 * Defines an expandable section row for FlexibleAdapter. The constructors set the title, the icon
 * and whether the row starts expanded. Binding hands the holder's LeftIconSpoiler and this item to
 * ExpandableRoomItem.bindSpoiler. The holder takes its expand button from the spoiler view, and
 * BaseExpandableViewHolder makes a tap on the row expand or collapse it.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;

/**
 * A section row (spoiler) that expands to its sub-items: an icon and a title, and, when a menu
 * listener is set, a menu button that opens the sorting choices for the section.
 */
public class BaseExpandableSpoilerItem extends BaseExpandableItem<BaseExpandableSpoilerItem.ItemExpandableHolder> {

    public BaseExpandableSpoilerItem(String id, String title, int iconRes) {
        // Starts collapsed.
        this(id, title, iconRes, false);
    }

    public BaseExpandableSpoilerItem(String id, String title, int iconRes, boolean isExpandedOnStart) {
        super(id);
        setTitle(title);
        setSpoilerImageRes(iconRes);
        setExpanded(isExpandedOnStart);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_room_item;
    }

    @Override
    public int getItemViewType() {
        // A fixed id resource serves as the view type, so the adapter keeps holders for these rows
        // apart from those of other item types.
        return R.id.view_type_expandable_spoiler;
    }

    @Override
    public ItemExpandableHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ItemExpandableHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ItemExpandableHolder holder, int position, List payloads) {
        ExpandableRoomItem.bindSpoiler(holder.spoiler, this);
    }

    public static class ItemExpandableHolder extends BaseExpandableViewHolder {
        public final LeftIconSpoiler spoiler;
        public final View expandBtn;

        public ItemExpandableHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            spoiler = view.findViewById(R.id.expandable_item_spoiler);
            // Taken from the spoiler view itself rather than looked up by id in the row layout.
            expandBtn = spoiler.getExpandCollapseButton();
        }
    }
}
