/*
 * Declares a view that receives a single result string; Moxy replays only the latest showResult
 * call to a view that attaches later.
 */
package link.admin_side.children.included

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface IncludedOverviewContract : BaseContract{
    fun showResult(result:String)
}
