package link.admin_side.progress.pending_observation_new.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new PendingObservationManageContract$$State that records commands for the view. */
public class PendingObservationManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PendingObservationManageContract$$State();
    }
}
