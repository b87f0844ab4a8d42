package link.admin_side.setting.visitors.regular.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives RegularVisitorsOverviewPresenter a new RegularVisitorsOverviewContract$$State (Moxy looks this class up by name). */
public class RegularVisitorsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegularVisitorsOverviewContract$$State();
    }
}
