package link.admin_side.staff.administartors.manage;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What AdminManagePresenter reports; each result is the server's raw answer. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface AdminManageContract extends BaseContract {

    /** The administrator to edit (data) and the staff positions to choose from. */
    void showAdmin(String result);

    /** An administrator was added or saved. */
    void addAdmin(String result);

    /** The rooms list (RoomList). */
    void showRooms(String result);
}
