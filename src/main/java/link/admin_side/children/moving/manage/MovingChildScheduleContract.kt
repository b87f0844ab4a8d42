/*
 * Declares the view callbacks for a child's room-move record being added or updated; each gets the
 * raw response body and a parsed message, and either may be null.
 */
package link.admin_side.children.moving.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MovingChildScheduleContract : BaseContract{
    fun onRecordAdded(rawJsonResponse:String?,response:String?)
    fun onRecordUpdated(rawJsonResponse:String?,response:String?)

}
