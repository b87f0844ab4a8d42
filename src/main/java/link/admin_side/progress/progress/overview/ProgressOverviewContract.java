package link.admin_side.progress.progress.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The progress overview: the rooms come first, then the children to group under them. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressOverviewContract extends BaseContract {
    void showResult(String response);

    void showRooms(String roomListResponse);
}
