/*
 * Declares the daily notes view's result and delete calls on top of BaseContract, and the
 * annotation queues their commands with AddToEndSingleStrategy.
 */
package link.admin_side.daily.daily_notes.view

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface DailyNotesViewContract : BaseContract {
    fun showResult(result: String?)
    fun deleteItem(result: String, id: String)
}
