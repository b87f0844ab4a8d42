/*
 * Declares the bottles calendar callbacks that a presenter sends to its view, on top of the
 * progress and error calls inherited from BaseContract.
 */
package link.admin_side.daily.bottles.calendar

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Keeps only the newest call of each method, to be replayed to a view that reattaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesCalendarContract : BaseContract {

    fun onGotDayData(data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>)

    fun onNoteEdited(id: Long, note: String, position: Int)

    fun onRecordRemoved(position: Int)

    fun onRecordAdded(result: String)

    fun onGotMonthData(year: Int, month: Int, result: String)

}
