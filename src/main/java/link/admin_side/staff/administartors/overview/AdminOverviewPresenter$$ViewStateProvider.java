package link.admin_side.staff.administartors.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new AdminOverviewContract$$State that records commands for the view. */
public class AdminOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AdminOverviewContract$$State();
    }
}
