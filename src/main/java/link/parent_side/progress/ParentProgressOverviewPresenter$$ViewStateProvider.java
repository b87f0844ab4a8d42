package link.parent_side.progress;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ParentProgressOverviewContract$$State that records commands for the view. */
public class ParentProgressOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentProgressOverviewContract$$State();
    }
}
