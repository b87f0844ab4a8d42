package link.admin_side.setting.visitors.regular.overview.models;

import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the regular visitors (search and the empty-list state). */
public class RegularVisitorsOverviewHead2 extends BaseFlexibleHeader {

    public RegularVisitorsOverviewHead2(RegularVisitorOverviewFragment fragment) {
        super();
    }
}
