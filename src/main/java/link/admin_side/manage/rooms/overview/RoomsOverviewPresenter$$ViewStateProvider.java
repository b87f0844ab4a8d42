package link.admin_side.manage.rooms.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new RoomsOverviewContract$$State that records commands for the view. */
public class RoomsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RoomsOverviewContract$$State();
    }
}
