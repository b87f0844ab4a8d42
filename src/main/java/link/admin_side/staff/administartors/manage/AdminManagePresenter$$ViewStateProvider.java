package link.admin_side.staff.administartors.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new AdminManageContract$$State that records commands for the view. */
public class AdminManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AdminManageContract$$State();
    }
}
