package link.admin_side.daily.bottles.calendar;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives BottlesCalendarPresenter a new BottlesCalendarContract$$State (Moxy looks this class up by name). */
public class BottlesCalendarPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BottlesCalendarContract$$State();
    }
}
