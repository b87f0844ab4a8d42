/*
 * Holds a Moxy view state for the move-schedule screen. It records each call as a command under
 * AddToEndSingleStrategy, passes it to attached views, and replays the latest command of each
 * class to views that attach later. The same record, check, deliver and afterApply order is used
 * throughout.
 */
package link.admin_side.children.moving.manage

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MovingChildScheduleContract$$State` : MvpViewState<MovingChildScheduleContract>(), MovingChildScheduleContract {

    /**
     * Both strings are nullable and are stored and passed on as they are, including null.
     */
    override fun onRecordAdded(rawJsonResponse: String?, response: String?) {
        val command = OnRecordAddedCommand(rawJsonResponse,response)
        // Stored first so an add result that arrives while the screen is detached is still shown
        // when it returns.
        viewCommands.beforeApply(command)

        // With no view attached, the command waits in the queue until one attaches.
        if (hasNotView()) return

        for (view in views) {
            view.onRecordAdded(rawJsonResponse,response)
        }
        viewCommands.afterApply(command)
    }

    override fun onRecordUpdated(rawJsonResponse: String?, response: String?) {
        val command = OnRecordUpdatedCommand(rawJsonResponse,response)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onRecordUpdated(rawJsonResponse,response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * An add followed by an update leaves both commands queued, since they are different classes.
     * A re-attached view receives both, in the order they were recorded.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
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
     * Holding the message in the command means a view attaching after a failure still receives the
     * same error text.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MovingChildScheduleContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showError(error)
        }
    }

   inner class HideProgressCommand : ViewCommand<MovingChildScheduleContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<MovingChildScheduleContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showProgress()
        }
    }

    /**
     * Only the latest update result is replayed; earlier ones are removed when a new one is
     * recorded.
     */
    inner class OnRecordUpdatedCommand(val rawJsonResponse:String?,val response:String?):ViewCommand<MovingChildScheduleContract>("onRecordUpdated", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onRecordUpdated(rawJsonResponse,response)
        }

    }

    /**
     * Carries the raw body and the parsed message from an add so a replay matches the original
     * call exactly.
     */
    inner class OnRecordAddedCommand(val rawJsonResponse:String?,val response:String?):ViewCommand<MovingChildScheduleContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onRecordAdded(rawJsonResponse,response)
        }

    }


}
