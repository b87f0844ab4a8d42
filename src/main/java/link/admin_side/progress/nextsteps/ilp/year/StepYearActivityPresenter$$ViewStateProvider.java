package link.admin_side.progress.nextsteps.ilp.year;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new StepYearActivityContract$$State that records commands for the view. */
public class StepYearActivityPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new StepYearActivityContract$$State();
    }
}
