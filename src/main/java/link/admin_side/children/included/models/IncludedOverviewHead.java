package link.admin_side.children.included.models;

import link.admin_side.children.included.ChildrenIncludedOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the included-sections overview: the search field and the empty-list state. */
public class IncludedOverviewHead extends BaseFlexibleHeader {

    public IncludedOverviewHead(ChildrenIncludedOverviewFragment fragment) {
        super(fragment);
    }
}
