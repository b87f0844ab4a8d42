package link.admin_side.progress.progress.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ProgressOverviewContract$$State that records commands for the view. */
public class ProgressOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressOverviewContract$$State();
    }
}
