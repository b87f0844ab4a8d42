package link.parent_side.progress_trackers.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ProgressTrackersOverviewContract$$State that records commands for the view. */
public class ProgressTrackersOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressTrackersOverviewContract$$State();
    }
}
