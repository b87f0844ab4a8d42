package link.admin_side.setting.visitors.visitor.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The visitor log: results and errors of the month's list and of a delete, and the month chosen
 * (dateSet, year and 1-based month as text).
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface VisitorsOverviewContract : BaseContract {
    fun showVisitorsResult(response: String)
    fun showVisitorsError(message: String)
    fun showDeleteResult(response: String)
    fun showDeleteError(message: String)
    fun dateSet(year: String, month: String)
}
