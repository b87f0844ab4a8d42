package link.admin_side.children.included;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new IncludedOverviewContract$$State that records commands for the view. */
public class IncludedOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IncludedOverviewContract$$State();
    }
}
