package link.admin_side.children.moving.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new MovingChildScheduleContract$$State that records commands for the view. */
public class MovingChildSchedulePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MovingChildScheduleContract$$State();
    }
}
