package link.admin_side.progress.next_steps_new.pending;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new NextStepParentPendingContract$$State that records commands for the view. */
public class NextStepParentPendingPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepParentPendingContract$$State();
    }
}
