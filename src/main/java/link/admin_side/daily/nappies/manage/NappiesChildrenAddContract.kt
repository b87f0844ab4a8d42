/*
 * Declares the calls a nappy-adding screen receives: the day's nappy data, which may be null, and
 * the results of adding, removing and editing a note. The annotation gives every method
 * AddToEndSingleStrategy.
 */
package link.admin_side.daily.nappies.manage

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NappiesChildrenAddContract : BaseContract {
    fun showNappiesList(
            nappyDayData: NappyCalendarItems.NappyCalendar.NappyDayData?
    )

    fun onNappyAdded(
            type: Int,
            id: Long
    )

    fun onNappyRemoved(
            id: Long,
            position: Int
    )

    fun onNoteEdited()
}
