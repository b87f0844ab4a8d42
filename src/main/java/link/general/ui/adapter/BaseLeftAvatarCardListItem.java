package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

/**
 * A list row showing a LeftAvatarCard with its action buttons (BaseCardViewHolder). Subclasses
 * fill the card in bindViewHolder; the search matches the title unless they override filter.
 */
public abstract class BaseLeftAvatarCardListItem extends AbstractItem<BaseCardViewHolder> implements IFilterable {

    public BaseLeftAvatarCardListItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_left_avatar_card_list_item;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public abstract void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads);
}
