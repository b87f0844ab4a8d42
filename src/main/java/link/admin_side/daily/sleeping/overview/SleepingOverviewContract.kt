/*
 * The sleeping presenter's calls beyond BaseContract: overview JSON, and the type of a saved
 * record.
 */
package link.admin_side.daily.sleeping.overview

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepingOverviewContract : BaseContract {
    fun onGotOverviewData(result: String)
    fun onRecordAdded(type: String)
}
