package link.admin_side.children.waiting.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new WaitingChildContract$$State that records commands for the view. */
public class WaitingChildPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new WaitingChildContract$$State();
    }
}
