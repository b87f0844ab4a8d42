package link.admin_side.children.moving.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new MovingChildContractState that records commands for the view. */
public class MovingChildPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MovingChildContractState();
    }
}
