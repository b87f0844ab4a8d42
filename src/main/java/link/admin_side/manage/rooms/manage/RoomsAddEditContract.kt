/*
 * Declares the room add/edit screen's one extra call, which receives the raw server reply after a
 * successful save.
 */
package link.admin_side.manage.rooms.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RoomsAddEditContract : BaseContract {

    fun onRecordAdded(result: String?)
}
