/*
 * Declares the callbacks a next-steps overview presenter can push to its view. With Moxy's
 * AddToEndSingleStrategy on the interface, only the latest call of each method is kept in the view
 * state and replayed when a view reattaches.
 */
package link.admin_side.progress.nextsteps.ilp.overview

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepsOverviewContract : BaseContract {
    fun showResult(result: String)
    fun showRooms(result: String)
    fun showData(result: String, id: String, type: Int, kindOfNextSteps: Int, nextStepsItem: NextStepsOverviewModel.NextStepsItem)
}
