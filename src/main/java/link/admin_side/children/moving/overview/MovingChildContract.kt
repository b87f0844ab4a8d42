/*
 * Declares the view callbacks for the moving-children overview: a success and an error method for
 * each request, each taking server text or an error text.
 */
package link.admin_side.children.moving.overview

import link.admin_side.children.moving.data.MovingChildrenItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command keeps only its latest call queued, which is then replayed to a newly attached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface MovingChildContract : BaseContract {

    fun showMovingChildrenListSuccess(result: String?)

    fun showMovingChildrenListError(error: String?)


    fun scheduleNewMoveSuccess(result: String?, childMove: MovingChildrenItems.MovingChildItem?)

    fun scheduleNewMoveError(error: String?)

    fun moveChildError(error: String?)

    fun moveChildSuccess(result: String?)

    fun removeChildError(error: String?)

    fun removeChildSuccess(result: String?)

}
