package link.admin_side.children.waiting.overview.models;

import link.admin_side.children.waiting.overview.WaitingChildrenFragment;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

/** The list header of the waiting list: the search field and the empty-list state. */
public class WaitingChildrenHeader extends BaseFlexibleHeader {

    public WaitingChildrenHeader(WaitingChildrenFragment fragment, BaseFlexibleHeaderGeneric.DateInteractor listener) {
        super(listener);
    }
}
