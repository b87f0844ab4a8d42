package link.admin_side.children.waiting.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest call of each command and replays it when the view reattaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface WaitingChildContract : BaseContract {
    fun showWaitingChildrenListSuccess(result: String?)
    fun showWaitingChildrenListError(error: String?)
    fun showMoveChildSuccess(result: String?)
    fun showMoveChildError(error: String?)
    fun showDeleteChildSuccess(result: String?)
    fun showDeleteChildError(error: String?)
}
