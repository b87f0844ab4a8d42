/*
 * Declares the calls the weekly checklist presenter makes on its view: loaded or refreshed week
 * JSON, and a new day flag for one action or for all actions of a day.
 */
package link.admin_side.daily.dailychecklist

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyThisWeekContract : BaseContract {
    fun onGotDailyCheckList(result: String)
    fun onGotChangedList(result: String)
    fun setCompletedAllActions(day: Int, status: String)
    fun setCompleted(item: DailyDataCheckList.AssesmentObject, day: Int, status: String)
}
