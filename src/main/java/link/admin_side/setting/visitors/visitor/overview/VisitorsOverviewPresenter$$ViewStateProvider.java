package link.admin_side.setting.visitors.visitor.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives VisitorsOverviewPresenter a new VisitorsOverviewContract$$State (Moxy looks this class up by name). */
public class VisitorsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new VisitorsOverviewContract$$State();
    }
}
