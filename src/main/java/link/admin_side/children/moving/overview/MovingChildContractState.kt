/*
 * Queues and forwards every MovingChildContract call to the attached views, so Moxy can replay the
 * latest state to a view that attaches later. Each override follows the same steps: wrap the
 * arguments in a command object, register it in viewCommands, call each attached view directly,
 * then finish with afterApply. The inner command classes hold the arguments so that apply can
 * reissue the same call during replay. All commands use AddToEndSingleStrategy, so the queue keeps
 * at most one entry per command class and drops the older one.
 */
package link.admin_side.children.moving.overview

import link.admin_side.children.moving.data.MovingChildrenItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Presenters call this object through viewState instead of the view, so it must implement every
 * contract method, including the inherited showProgress, hideProgress and showError.
 */
class MovingChildContractState : MvpViewState<MovingChildContract>(), MovingChildContract {

    override fun showProgress() {
        // beforeApply runs before the view check, so the command is queued even while no view is
        // attached; an earlier ShowProgressCommand is removed from the queue first.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no attached view the method returns here and skips afterApply; the queued command
        // is delivered once a view attaches.
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }

        // afterApply returns the command to the strategy after the views have been updated.
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag; AddToEndSingleStrategy matches earlier entries by command
     * class, not by this tag.
     */
    inner class ShowProgressCommand : ViewCommand<MovingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.showProgress()
        }
    }

    /**
     * Show and hide are separate classes, so both can sit in the queue. Example: show, hide, show
     * gives [Show], then [Show, Hide], then [Hide, Show], because the old Show is removed and the
     * new one is appended; replay therefore ends with progress visible.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<MovingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the error text so that replay shows the same message; a later showError replaces this
     * entry in the queue.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MovingChildContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.showError(error)
        }
    }


    /**
     * Each result or error callback below follows the showProgress pattern; only the command class
     * and the forwarded arguments differ.
     */
    override fun removeChildSuccess(result: String?) {
        val command = RemoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.removeChildSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class RemoveChildSuccessCommand(val result: String?) : ViewCommand<MovingChildContract>("removeChildSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.removeChildSuccess(result)
        }
    }

    override fun removeChildError(error: String?) {
        val command = RemoveChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.removeChildError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Remove success and remove error are different classes, so a reattached view can receive both
     * an older success and a newer error, in queue order.
     */
    inner class RemoveChildErrorCommand(val error: String?) : ViewCommand<MovingChildContract>("removeChildError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.removeChildError(error)
        }
    }

    override fun moveChildSuccess(result: String?) {
        val command = MoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.moveChildSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class MoveChildSuccessCommand(val result: String?) : ViewCommand<MovingChildContract>("moveChildSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.moveChildSuccess(result)
        }
    }

    override fun moveChildError(error: String?) {
        val command = MoveChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.moveChildError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class MoveChildErrorCommand(val error: String?) : ViewCommand<MovingChildContract>("moveChildError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.moveChildError(error)
        }
    }

    override fun scheduleNewMoveError(error: String?) {
        val command = ScheduleNewMoveErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.scheduleNewMoveError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ScheduleNewMoveErrorCommand(val error: String?) : ViewCommand<MovingChildContract>("scheduleNewMoveError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.scheduleNewMoveError(error)
        }
    }

    /**
     * The server text and the item travel in one command, so replay delivers them together.
     */
    override fun scheduleNewMoveSuccess(result: String?, childMove: MovingChildrenItems.MovingChildItem?) {
        val command = ScheduleNewMoveSuccessCommand(result, childMove)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.scheduleNewMoveSuccess(result, childMove)
        }

        viewCommands.afterApply(command)
    }

    /**
     * childMove stays referenced by the queued command until another scheduleNewMoveSuccess
     * replaces it.
     */
    inner class ScheduleNewMoveSuccessCommand(val result: String?, val childMove: MovingChildrenItems.MovingChildItem?) : ViewCommand<MovingChildContract>("scheduleNewMoveSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.scheduleNewMoveSuccess(result, childMove)
        }
    }

    override fun showMovingChildrenListError(error: String?) {
        val command = ShowMovingChildrenListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showMovingChildrenListError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowMovingChildrenListErrorCommand(val error: String?) : ViewCommand<MovingChildContract>("showMovingChildrenListError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.showMovingChildrenListError(error)
        }
    }

    /**
     * Only the latest list text is kept, so a new view is redrawn from that stored text and not
     * from a fresh request.
     */
    override fun showMovingChildrenListSuccess(result: String?) {
        val command = ShowMovingChildrenListSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showMovingChildrenListSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowMovingChildrenListSuccessCommand(val result: String?) : ViewCommand<MovingChildContract>("showMovingChildrenListSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MovingChildContract) {
            contract.showMovingChildrenListSuccess(result)
        }
    }
}
