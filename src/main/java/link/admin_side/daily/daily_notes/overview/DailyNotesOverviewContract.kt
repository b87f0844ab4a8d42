/*
 * Overview screen callbacks added to BaseContract. Only the latest showResult and deleteItem call
 * is replayed.
 */
package link.admin_side.daily.daily_notes.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesOverviewContract : BaseContract {
    fun showResult(result: String?)
    fun deleteItem(result: String)
}
