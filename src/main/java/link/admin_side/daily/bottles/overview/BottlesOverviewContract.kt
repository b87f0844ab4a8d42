/*
 * View callbacks of the bottles overview: the children with today's counts, and a signal that a
 * bottle was saved.
 */
package link.admin_side.daily.bottles.overview

import link.admin_side.daily.bottles.data.BottleItems
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesOverviewContract : BaseContract {
    fun onRecordAdded()
    fun onGotOverviewData(result: List<BottleItems.BottleGeneral>?)
}
