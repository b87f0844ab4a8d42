/*
 * View callbacks for managing a day's bottles: a removal by row, an addition with the raw reply,
 * and the list to show.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The strategy keeps only the latest call of each method and replays it to a view that attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesManageContract : BaseContract {
    fun onBottleRemoved(position: Int)
    fun onBottleAdded(result: String)
    fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>)
}
