package link.admin_side.progress.outcomes_new.ui;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** A screen that needs a child's progress before the AOL items are chosen. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface AOLSelectContract extends BaseContract {
    void onGotChildProgressData(String result);

    void onGetChildProgressDataError(String error);
}
