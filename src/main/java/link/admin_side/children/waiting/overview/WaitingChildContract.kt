package link.admin_side.children.waiting.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest list result and progress call and replays it when the view reattaches; list errors and move/delete results run once.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface WaitingChildContract : BaseContract {
    fun showWaitingChildrenListSuccess(result: String?)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWaitingChildrenListError(error: String?)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMoveChildSuccess(result: String?)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMoveChildError(error: String?)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeleteChildSuccess(result: String?)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeleteChildError(error: String?)
}
