package link.admin_side.daily.daily_notes.overview.models;

import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the daily-notes overview (search and the empty-state message). */
public class DailyNotesOverviewHead extends BaseFlexibleHeader {

    public DailyNotesOverviewHead(DailyNotesOverviewFragment fragment) {
        super();
    }
}
