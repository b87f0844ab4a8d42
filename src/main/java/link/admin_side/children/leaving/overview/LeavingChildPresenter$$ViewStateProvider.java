package link.admin_side.children.leaving.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new LeavingChildContract$$State that records commands for the view. */
public class LeavingChildPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LeavingChildContract$$State();
    }
}
