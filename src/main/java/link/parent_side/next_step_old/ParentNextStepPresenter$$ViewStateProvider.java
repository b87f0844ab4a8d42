package link.parent_side.next_step_old;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ParentNextStepContract$$State that records commands for the view. */
public class ParentNextStepPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentNextStepContract$$State();
    }
}
