/*
 * Keeps a Moxy view state for the leaving-child screen. Each contract call is wrapped in a command
 * object, recorded in viewCommands, delivered to every attached view, and replayed later to views
 * that attach afterwards. Every command class uses AddToEndSingleStrategy, so recording a command
 * drops any earlier command of the same class. A view that attaches late therefore gets only the
 * latest call of each method. Each method follows the same order: build, record, stop if no view
 * is attached, deliver, then call afterApply.
 */
package link.admin_side.children.leaving.overview

import link.admin_side.children.data.Children

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `LeavingChildContract$$State` : MvpViewState<LeavingChildContract>(), LeavingChildContract {

    override fun onComplete(result: String) {
        val command = OnCompleteCommand(result)
        // Recording comes before the view check so that a call made while no view is attached is
        // not lost; it is replayed once a view attaches.
        viewCommands.beforeApply(command)

        // hasNotView is true when no view is attached; the early return also skips afterApply.
        if (hasNotView()) return

        for (view in views) {
            view.onComplete(result)
        }
        // afterApply lets the strategy adjust the stored queue after delivery;
        // AddToEndSingleStrategy leaves it unchanged.
        viewCommands.afterApply(command)
    }

    override fun onSigned(type: Int, result: String) {
        val command = OnSignedCommand(type,result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onSigned(type,result)
        }
        viewCommands.afterApply(command)
    }

    override fun onRemove(result: String) {
        val command = OnRemoveCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onRemove(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the Children object it was given, and a replay hands that same object to
     * the view.
     */
    override fun onGotChildrenList(childrenActive: Children) {
        val command = OnGotChildrenListCommand(childrenActive)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildrenList(childrenActive)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command classes, so the queue can hold one of each. If
     * showProgress is followed by hideProgress, the queue is [show, hide], and a re-attached view
     * ends with progress hidden. If the order is reversed, it ends with progress shown.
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
     * The name string labels the command, and the strategy class decides how it is queued; the
     * message is captured so a later view sees the same error.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<LeavingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.showError(error)
        }
    }

   inner class HideProgressCommand : ViewCommand<LeavingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<LeavingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.showProgress()
        }
    }

    inner class OnGotChildrenListCommand(val childrenActive: Children):ViewCommand<LeavingChildContract>("onGotChildrenList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onGotChildrenList(childrenActive)
        }

    }

    inner class OnRemoveCommand(val result:String):ViewCommand<LeavingChildContract>("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onRemove(result)

        }

    }

    /**
     * Both arguments are captured so a replay repeats the exact call. A second onSigned with a
     * different type still replaces the first, because matching is by class, not by argument.
     */
    inner class OnSignedCommand(val type:Int,val result:String):ViewCommand<LeavingChildContract>("onSigned", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onSigned(type,result)
        }

    }

    /**
     * Only the most recent onComplete result survives in the queue.
     */
    inner class OnCompleteCommand(val result:String):ViewCommand<LeavingChildContract>("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onComplete(result)
        }

    }


}
