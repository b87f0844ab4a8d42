package link.admin_side.daily.daily_notes.add;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyNotesAddPresenter a new DailyNotesAddContract$$State (Moxy looks this class up by name). */
public class DailyNotesAddPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyNotesAddContract$$State();
    }
}
