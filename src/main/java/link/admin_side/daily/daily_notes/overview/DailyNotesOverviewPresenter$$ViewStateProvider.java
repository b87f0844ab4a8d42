package link.admin_side.daily.daily_notes.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyNotesOverviewPresenter a new DailyNotesOverviewContract$$State (Moxy looks this class up by name). */
public class DailyNotesOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyNotesOverviewContract$$State();
    }
}
