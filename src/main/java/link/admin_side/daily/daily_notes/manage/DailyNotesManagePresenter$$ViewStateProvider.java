package link.admin_side.daily.daily_notes.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyNotesManagePresenter a new DailyNotesManageContract$$State (Moxy looks this class up by name). */
public class DailyNotesManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyNotesManageContract$$State();
    }
}
