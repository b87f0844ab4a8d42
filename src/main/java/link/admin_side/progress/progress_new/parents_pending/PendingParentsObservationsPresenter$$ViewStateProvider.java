package link.admin_side.progress.progress_new.parents_pending;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new PendingParentsObservationsContract$$State that records commands for the view. */
public class PendingParentsObservationsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PendingParentsObservationsContract$$State();
    }
}
