package link.admin_side.daily.nappies.calendar;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives NappiesCalendarPresenter a new NappiesCalendarContract$$State (Moxy looks this class up by name). */
public class NappiesCalendarPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NappiesCalendarContract$$State();
    }
}
