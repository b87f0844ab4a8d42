package link.admin_side.parent.auth.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new AuthChildrenOverviewView$$State that records commands for the view. */
public class AuthChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AuthChildrenOverviewView$$State();
    }
}
