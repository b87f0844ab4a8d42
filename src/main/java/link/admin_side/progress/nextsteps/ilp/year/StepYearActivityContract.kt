/*
 * Lists the callbacks StepYearActivityPresenter sends to its view, each carrying the raw JSON
 * reply plus arguments echoed from the matching request. Moxy's AddToEndSingleStrategy keeps only
 * the latest call per method for replay.
 */
package link.admin_side.progress.nextsteps.ilp.year

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StepYearActivityContract : BaseContract {
    fun onGotYearSteps(rawJsonResponse: String)
    fun onGotMonthSteps(rawJsonResponse: String, value: StepMonthItem.WeekStep, key: String, type: String)
    fun onDeleted(id: String)
    fun onGotData(rawJsonResponse: String, type: Int)
}
