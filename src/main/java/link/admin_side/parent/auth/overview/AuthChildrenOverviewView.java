package link.admin_side.parent.auth.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What AuthChildrenOverviewPresenter reports: the overview's raw body, or a delete's outcome. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface AuthChildrenOverviewView extends BaseContract {

    void showAuthListResult(String json);

    void showAuthListError(String error);

    void showRemoveAuthResult(String result);

    void showRemoveAuthError(String error);
}
