package link.admin_side.staff.administartors.overview.models;

import link.general.SearchBinder;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the administrators overview: the search field and the empty-list state. */
public class AdminOverviewHeader extends BaseFlexibleHeader {

    public AdminOverviewHeader(SearchBinder searchBinder, FooterButtonActionable footerButtonActionable) {
        super(searchBinder);
    }
}
