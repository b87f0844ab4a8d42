package link.admin_side.manage.diaryhelpers.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new HelpersOverviewView$$State that records commands for the view. */
public class HelpersOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new HelpersOverviewView$$State();
    }
}
