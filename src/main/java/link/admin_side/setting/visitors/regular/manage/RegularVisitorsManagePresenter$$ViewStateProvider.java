package link.admin_side.setting.visitors.regular.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives RegularVisitorsManagePresenter a new RegularVisitorsManageContract$$State (Moxy looks this class up by name). */
public class RegularVisitorsManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegularVisitorsManageContract$$State();
    }
}
