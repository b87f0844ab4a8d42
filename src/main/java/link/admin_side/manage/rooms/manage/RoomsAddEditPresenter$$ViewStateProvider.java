package link.admin_side.manage.rooms.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new RoomsAddEditContract$$State that records commands for the view. */
public class RoomsAddEditPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RoomsAddEditContract$$State();
    }
}
