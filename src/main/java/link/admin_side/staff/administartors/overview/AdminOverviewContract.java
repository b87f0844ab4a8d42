package link.admin_side.staff.administartors.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What AdminOverviewPresenter reports; each result is the server's raw answer. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface AdminOverviewContract extends BaseContract {

    /** The administrators list (AdminModelTemp). */
    void showResult(String result);

    /** The administrator with this id was removed. */
    void deleteAdmin(String result, String id);

    /** The rooms list (RoomList). */
    void showRoomsResult(String result);
}
