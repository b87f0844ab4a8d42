package link.admin_side.setting.generalnotes.models;

import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the general notes (search and the empty-list state). */
public class GeneralNotesHeader extends BaseFlexibleHeader {

    public GeneralNotesHeader(GeneralNotesOverviewFragment fragment, GeneralNotesOverviewFragment listener) {
        super();
    }
}
