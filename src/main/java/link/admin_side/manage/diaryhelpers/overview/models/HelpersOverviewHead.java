package link.admin_side.manage.diaryhelpers.overview.models;

import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the diary helpers overview: the empty-list state. */
public class HelpersOverviewHead extends BaseFlexibleHeader {

    public HelpersOverviewHead(HelpersOverviewFragment fragment, HelpersOverviewFragment listener) {
        super();
    }
}
