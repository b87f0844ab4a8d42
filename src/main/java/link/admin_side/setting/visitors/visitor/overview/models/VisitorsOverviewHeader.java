package link.admin_side.setting.visitors.visitor.overview.models;

import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the visitor log: the month shown, with previous / next and a month picker. */
public class VisitorsOverviewHeader extends BaseFlexibleHeader {

    public VisitorsOverviewHeader(VisitorsOverviewFragment fragment) {
        super(fragment);
        setDatePickerVisible(true);
    }
}
