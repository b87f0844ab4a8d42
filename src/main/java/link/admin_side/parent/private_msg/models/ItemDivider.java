/*
 * A list row drawn only by its divider layout, with a plain view holder and no data of its own.
 */
package link.admin_side.parent.private_msg.models;

import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;

/** A thin divider row closing a list. */
public class ItemDivider extends AbstractItem<BaseFlexibleViewHolder> {

    public ItemDivider(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_divider;
    }

    @Override
    public BaseFlexibleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseFlexibleViewHolder(view, adapter);
    }

    /**
     * Left empty because the layout alone draws the divider and there is nothing to fill.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleViewHolder holder, int position, List payloads) {
    }
}
