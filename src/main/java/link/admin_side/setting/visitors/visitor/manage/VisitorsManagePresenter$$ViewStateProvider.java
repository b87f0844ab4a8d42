package link.admin_side.setting.visitors.visitor.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives VisitorsManagePresenter a new VisitorsManageContract$$State (Moxy looks this class up by name). */
public class VisitorsManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new VisitorsManageContract$$State();
    }
}
