/*
 * View callbacks for saving a daily note: the base progress and error calls, plus addNote with the
 * reply as a string.
 */
package link.admin_side.daily.daily_notes.add

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesAddContract : BaseContract {
    fun addNote(result: String)
}
