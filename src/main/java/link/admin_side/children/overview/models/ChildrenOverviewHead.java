package link.admin_side.children.overview.models;

import link.admin_side.children.overview.ChildrenOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the all-children overview: the search field and the empty-list state. */
public class ChildrenOverviewHead extends BaseFlexibleHeader {

    public ChildrenOverviewHead(ChildrenOverviewFragment fragment) {
        super(fragment);
    }
}
