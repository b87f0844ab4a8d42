package link.admin_side.daily.nappies.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives NappiesChildrenOverviewPresenter a new NappiesChildrenOverviewView$$State (Moxy looks this class up by name). */
public class NappiesChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NappiesChildrenOverviewView$$State();
    }
}
