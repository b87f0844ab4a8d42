package link.admin_side.daily.bottles.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives BottlesOverviewPresenter a new BottlesOverviewContract$$State (Moxy looks this class up by name). */
public class BottlesOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BottlesOverviewContract$$State();
    }
}
