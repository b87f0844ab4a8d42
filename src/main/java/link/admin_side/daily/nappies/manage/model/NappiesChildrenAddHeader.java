package link.admin_side.daily.nappies.manage.model;

import link.general.ui.view.BaseFlexibleHeader;

/** The list header of one day's toileting entries (the empty-state message). */
public class NappiesChildrenAddHeader extends BaseFlexibleHeader {
    private final boolean isParent;

    public NappiesChildrenAddHeader(boolean isParent) {
        super();
        this.isParent = isParent;
    }
}
