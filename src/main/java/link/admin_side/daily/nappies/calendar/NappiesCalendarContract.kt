/*
 * Declares the calendar screen's view calls on top of BaseContract. The annotation gives every
 * method declared here AddToEndSingleStrategy, which each command in
 * NappiesCalendarContract$$State repeats.
 */
package link.admin_side.daily.nappies.calendar

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NappiesCalendarContract : BaseContract {

    fun onGotMonthData(year: Int, month: Int, result: String)
    /**
     * data is nullable and is passed through as is.
     */
    fun onGotDayData(data: NappyCalendarItems.NappyCalendar.NappyDayData?)
    fun onRecordAdded(type: Int, id: Long)
    fun onRecordRemoved(id: Long, position: Int)
    fun onNoteEdited(id: Long, note: String, position: Int)

}
