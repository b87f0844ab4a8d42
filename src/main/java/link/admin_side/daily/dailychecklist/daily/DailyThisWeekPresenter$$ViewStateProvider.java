package link.admin_side.daily.dailychecklist.daily;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyThisWeekPresenter a new DailyThisWeekContract$$State (Moxy looks this class up by name). */
public class DailyThisWeekPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.daily.dailychecklist.DailyThisWeekContract$$State();
    }
}
