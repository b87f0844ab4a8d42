package link.admin_side.manage.rooms.overview.models;

import link.admin_side.manage.rooms.overview.RoomsOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the rooms overview: the empty-list state. */
public class RoomsOverviewHead extends BaseFlexibleHeader {

    public RoomsOverviewHead(RoomsOverviewFragment fragment, RoomsOverviewFragment listener) {
        super();
    }
}
