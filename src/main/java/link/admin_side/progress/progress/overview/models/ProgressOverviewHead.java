package link.admin_side.progress.progress.overview.models;

import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.view.BaseFlexibleHeader;

/** The head of the progress overview (activity or fragment), the screens' common list header. */
public class ProgressOverviewHead extends BaseFlexibleHeader {
    private final IOptionsMenu screen;

    public ProgressOverviewHead(IOptionsMenu screen) {
        this.screen = screen;
    }
}
