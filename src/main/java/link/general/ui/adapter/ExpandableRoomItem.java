package link.general.ui.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;

/**
 * A room row that expands to its children: the room's image and title, and, when a menu
 * listener is set, a menu button that opens the sorting choices for this room.
 */
public class ExpandableRoomItem extends BaseExpandableItem<ExpandableRoomItem.RoomViewHolder> {

    private final long roomId;
    private final int childrenCount;

    public ExpandableRoomItem(String id, String image) {
        this(id, image, 0, 0);
    }

    public ExpandableRoomItem(String id, String image, long roomId, int childrenCount) {
        super(id);
        setImage(image);
        this.roomId = roomId;
        this.childrenCount = childrenCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_room_item;
    }

    @Override
    public RoomViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomViewHolder holder, int position, List payloads) {
        bindSpoiler(holder.spoiler, this);
    }

    /** Fills a section row: title, icon (image url, else icon resource), state and menu button. */
    static void bindSpoiler(LeftIconSpoiler spoiler, BaseExpandableItem<?> item) {
        spoiler.setText(item.getTitle());
        if (!item.getImage().isEmpty()) {
            spoiler.loadIcon(item.getImage());
        } else if (item.getSpoilerImageRes() != 0) {
            spoiler.loadDrawable(ContextCompat.getDrawable(spoiler.getContext(), item.getSpoilerImageRes()));
        }
        spoiler.setExpanded(item.isExpanded());
        spoiler.showHideMenuBtn(item.menuListener != null);
        spoiler.getMenuBtn().setOnClickListener(v -> {
            if (item.menuListener != null) item.menuListener.onShowSortingOptions(item);
        });
    }

    public static class RoomViewHolder extends BaseExpandableViewHolder {
        public final LeftIconSpoiler spoiler;

        public RoomViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            spoiler = view.findViewById(R.id.expandable_item_spoiler);
        }
    }
}
