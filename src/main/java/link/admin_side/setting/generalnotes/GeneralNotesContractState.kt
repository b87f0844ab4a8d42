/*
 * Moxy view state for the general-notes screen. Each call from the presenter is wrapped in a
 * command, queued through viewCommands, and forwarded to the attached views only when at least one
 * is attached. The three note callbacks come from GeneralNotesContract and the progress and error
 * calls from BaseContract. All of them use AddToEndSingleStrategy, so the queue keeps only the
 * newest call of each kind. The inner command classes replay a stored call on a view that attaches
 * later.
 */
package link.admin_side.setting.generalnotes

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralNotesContract$$State` : MvpViewState<GeneralNotesContract>(), GeneralNotesContract {

    /**
     * onExpand has no arguments, so its command only repeats the call; a second onExpand replaces
     * the queued one rather than stacking.
     */
    override fun onExpand() {
        val command = OnExpandCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onExpand()
        }

        viewCommands.afterApply(command)
    }

    override fun onComplete(response: String) {
        val command = OnCompleteCommand(response)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onComplete(response)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the newest onRemove is kept in the queue, so if two removals happen while no view is
     * attached, a view attaching later is told about the second only.
     */
    override fun onRemove(id: String, generalId: String) {
        val command = OnRemoveCommand(id, generalId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onRemove(id, generalId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress, hideProgress and showError are not declared in GeneralNotesContract, so these
     * overrides satisfy BaseContract.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralNotesContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<GeneralNotesContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<GeneralNotesContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showProgress()
        }
    }

    inner class OnRemoveCommand(val id: String, val generalId: String) : ViewCommand<GeneralNotesContract>(
            "onRemove",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onRemove(id, generalId = generalId)
        }
    }

    /**
     * The response string is stored as given; the presenter passes raw response JSON text here.
     */
    inner class OnCompleteCommand(val response: String) : ViewCommand<GeneralNotesContract>(
            "onComplete",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onComplete(response)
        }
    }

    inner class OnExpandCommand : ViewCommand<GeneralNotesContract>(
            "onExpand",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onExpand()
        }
    }


}
