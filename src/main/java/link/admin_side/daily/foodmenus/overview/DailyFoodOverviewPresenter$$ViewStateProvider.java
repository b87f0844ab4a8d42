package link.admin_side.daily.foodmenus.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives DailyFoodOverviewPresenter a new DailyFoodOverviewView$$State (Moxy looks this class up by name). */
public class DailyFoodOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyFoodOverviewView$$State();
    }
}
