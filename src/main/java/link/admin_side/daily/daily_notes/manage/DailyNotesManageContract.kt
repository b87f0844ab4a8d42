/*
 * Callbacks for a notes-management screen. Each one keeps only its latest call for replay to a
 * re-attached view.
 */
package link.admin_side.daily.daily_notes.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesManageContract : BaseContract {
    fun showNotes(result: String)
    fun showResult(result: String)
    fun showHelpers(result: String)
}
