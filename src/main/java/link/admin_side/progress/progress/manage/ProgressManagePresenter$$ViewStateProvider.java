package link.admin_side.progress.progress.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ProgressManageContract$$State that records commands for the view. */
public class ProgressManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressManageContract$$State();
    }
}
