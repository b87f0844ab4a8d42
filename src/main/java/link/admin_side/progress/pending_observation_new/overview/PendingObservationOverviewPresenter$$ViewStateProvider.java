package link.admin_side.progress.pending_observation_new.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new PendingObservationOverviewContract$$State that records commands for the view. */
public class PendingObservationOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PendingObservationOverviewContract$$State();
    }
}
