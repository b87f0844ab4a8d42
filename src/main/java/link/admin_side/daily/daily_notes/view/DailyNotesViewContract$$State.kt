/*
 * Implements the daily notes view contract as a Moxy view state, which turns each call into a
 * command object, runs it through the command queue and forwards it to every attached view. Each
 * nested command stores its arguments and repeats the call through apply when Moxy restores state
 * for a view that attaches later. All commands use AddToEndSingleStrategy, so the queue keeps only
 * the newest command of each kind and moves it to the end.
 */
package link.admin_side.daily.daily_notes.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `DailyNotesViewContract$$State` : MvpViewState<DailyNotesViewContract>(), DailyNotesViewContract {

    /**
     * A view that attaches later receives only the most recent result string.
     */
    inner class ShowResultCommand(val result: String?) : ViewCommand<DailyNotesViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesViewContract) {
            contract.showResult(result)
        }
    }

    /**
     * Keeps both the server body and the note id, so a replay gives the view the same pair; only
     * the latest deletion stays in the queue.
     */
    inner class DeleteItemCommand(val result: String, val id: String) : ViewCommand<DailyNotesViewContract>("deleteItem", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesViewContract) {
            contract.deleteItem(result, id)
        }
    }

    inner class ShowProgressCommand : ViewCommand<DailyNotesViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesViewContract) {
            contract.showProgress()
        }
    }

    /**
     * Example: showProgress followed by hideProgress leaves the queue ending in hideProgress, so a
     * newly attached view ends with progress hidden.
     */
    inner class HideProgressCommand : ViewCommand<DailyNotesViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesViewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<DailyNotesViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesViewContract) {
            contract.showError(error)
        }
    }

    override fun showResult(result: String?) {
        val viewCommand = ShowResultCommand(result)
        // beforeApply queues the command first, so when no view is attached the early return still
        // leaves it for later replay and skips afterApply.
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        val views = this.views
        for (view in views) {
            view.showResult(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun deleteItem(result: String, id: String) {
        val viewCommand = DeleteItemCommand(result, id)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        val views = this.views
        for (view in views) {
            view.deleteItem(result, id)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        val views = this.views
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        val views = this.views
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        val views = this.views
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(viewCommand)
    }
}
