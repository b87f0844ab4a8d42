package link.admin_side.daily.nappies.overview.models;

import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

/** The list header of the toileting overview (the empty-state message). */
public class NappiesChildrenOverviewHeader extends BaseFlexibleHeader {

    public NappiesChildrenOverviewHeader(BaseFlexibleHeaderGeneric.DateInteractor dateInteractor, Object listener) {
        super();
    }
}
