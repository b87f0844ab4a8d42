package link.admin_side.staff.profile;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What ProfileManagePresenter reports; each result is the server's raw answer. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProfileManageContract extends BaseContract {

    void showGetAdminResult(String result);

    void showGetAdminError(String result);

    /** isRemove is the server's success flag. */
    void showSaveAdminResult(String result, boolean isRemove);

    void showSaveAdminError(String result);
}
