package link.admin_side.children.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ChildrenOverviewView$$State that records commands for the view. */
public class ChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChildrenOverviewView$$State();
    }
}
