package link.general.ui.view;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.general.SearchBinder;

/**
 * The list header of the app's overview screens (layout_base_header), in Java so that subclasses
 * may override bindViewHolder with any spelling of the adapter and payload types, and may set
 * its flags as properties (isSpoilerVisible = true).
 */
public class BaseFlexibleHeader extends BaseFlexibleHeaderGeneric<BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH> {

    public BaseFlexibleHeader() {
        super();
    }

    public BaseFlexibleHeader(SearchBinder searchBinder) {
        super(searchBinder);
    }

    public BaseFlexibleHeader(DateInteractor dateInteractor) {
        super(dateInteractor);
    }

    public BaseFlexibleHeader(SearchBinder searchBinder, DateInteractor dateInteractor) {
        super(searchBinder, dateInteractor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseFlexibleHeaderVH createViewHolder(View view, FlexibleAdapter adapter) {
        return super.createViewHolder(view, (FlexibleAdapter<IFlexible<?>>) adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderVH holder, int position, List payloads) {
        super.bindViewHolder((FlexibleAdapter<IFlexible<?>>) adapter, holder, position, (List<?>) payloads);
    }

    public boolean isSpoilerVisible() {
        return getIsSpoilerVisible();
    }

    public boolean isSearchEnabled() {
        return getIsSearchVisible();
    }

    public boolean getCardVisible() {
        return getIsCardVisible();
    }
}
