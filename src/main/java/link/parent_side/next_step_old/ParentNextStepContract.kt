package link.parent_side.next_step_old

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest call of each method and replays it when a view attaches again,
 * except for the screen-opening calls, which run only once.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentNextStepContract : BaseContract {
    fun onGotNextSteps(result: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onGotItemNS(rawJsonResponse: String, finalNextStepsItem: NextStepsOverviewModel.NextStepsItem)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onGotData(rawJsonResponse: String, nextStepsItem: NextStepsOverviewModel.NextStepsItem)

}
