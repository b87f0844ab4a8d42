package link.admin_side.daily.sleeping.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives SleepingOverviewPresenter a new SleepingOverviewContract$$State (Moxy looks this class up by name). */
public class SleepingOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SleepingOverviewContract$$State();
    }
}
