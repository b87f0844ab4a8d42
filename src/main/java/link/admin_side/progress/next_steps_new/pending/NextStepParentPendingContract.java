/*
 * Callbacks the presenter sends to the pending next steps screen; the class-level strategy keeps
 * only the latest call of each method for replay.
 */
package link.admin_side.progress.next_steps_new.pending;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
interface NextStepParentPendingContract extends BaseContract {
    void onGotNextStepsPush(String rawJsonData);
    void onGotPendingNextSteps(String rawJsonData);
    void onPendingRemoved();
    void onPendingAdded();
}
