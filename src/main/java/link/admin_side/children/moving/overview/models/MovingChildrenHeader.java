package link.admin_side.children.moving.overview.models;

import link.admin_side.children.moving.overview.MovingChildFragment;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

/** The list header of the scheduled moves: the search field and the empty-list state. */
public class MovingChildrenHeader extends BaseFlexibleHeader {

    public MovingChildrenHeader(MovingChildFragment fragment, BaseFlexibleHeaderGeneric.DateInteractor listener) {
        super(listener);
    }
}
