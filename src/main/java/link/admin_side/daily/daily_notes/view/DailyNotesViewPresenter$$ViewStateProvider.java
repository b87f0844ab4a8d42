package link.admin_side.daily.daily_notes.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyNotesViewPresenter a new DailyNotesViewContract$$State (Moxy looks this class up by name). */
public class DailyNotesViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyNotesViewContract$$State();
    }
}
