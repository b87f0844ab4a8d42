/*
 * Declares the general-notes view callbacks on top of BaseContract; the interface annotation gives
 * every callback AddToEndSingleStrategy for Moxy's queued replay.
 */
package link.admin_side.setting.generalnotes

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralNotesContract: BaseContract {
    fun onExpand()
    fun onComplete(response: String)
    fun onRemove(id: String, generalId: String)
}
