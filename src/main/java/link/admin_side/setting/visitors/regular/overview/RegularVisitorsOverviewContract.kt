/*
 * Declares the result and error callbacks that the overview screen receives for loading and
 * deleting visitors, each queued with AddToEndSingleStrategy.
 */
package link.admin_side.setting.visitors.regular.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RegularVisitorsOverviewContract : BaseContract {
    fun showVisitorsResult(result: String)
    fun showVisitorsError(error: String)
    fun showDeleteResult(result: String)
    fun showDeleteError(error: String)
}
