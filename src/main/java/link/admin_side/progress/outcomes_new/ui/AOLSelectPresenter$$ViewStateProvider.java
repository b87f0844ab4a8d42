package link.admin_side.progress.outcomes_new.ui;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new AOLSelectContract$$State that records commands for the view. */
public class AOLSelectPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AOLSelectContract$$State();
    }
}
