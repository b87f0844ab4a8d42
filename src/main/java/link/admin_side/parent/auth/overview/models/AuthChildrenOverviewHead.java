package link.admin_side.parent.auth.overview.models;

import link.admin_side.parent.auth.overview.AuthChildrenOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the authorised persons overview: the search field and the empty-list state. */
public class AuthChildrenOverviewHead extends BaseFlexibleHeader {

    public AuthChildrenOverviewHead(AuthChildrenOverviewFragment fragment) {
        super(fragment);
    }
}
