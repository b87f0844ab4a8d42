package link.admin_side.progress.nextsteps.ilp.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new NextStepsOverviewContract$$State that records commands for the view. */
public class NextStepsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepsOverviewContract$$State();
    }
}
