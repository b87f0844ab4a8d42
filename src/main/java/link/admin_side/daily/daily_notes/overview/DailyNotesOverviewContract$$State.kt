/*
 * Moxy view state for the notes overview contract. Each contract method wraps its arguments in a
 * ViewCommand and records it in viewCommands. It then forwards the call to every attached view.
 * The command is recorded before the hasNotView check, so a call made while no view is attached is
 * still replayed later. AddToEndSingleStrategy keeps one command per tag, at the end of the queue.
 */
package link.admin_side.daily.daily_notes.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesOverviewContract$$State` : MvpViewState<DailyNotesOverviewContract>(), DailyNotesOverviewContract {
    /**
     * The tag string "showResult" plus the strategy decide which earlier queued command this one
     * replaces.
     */
    inner class ShowResultCommand(val result: String?) : ViewCommand<DailyNotesOverviewContract>(
            "showResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.showResult(result)
        }
    }
    inner class DeleteItemCommand(val result: String) : ViewCommand<DailyNotesOverviewContract>(
            "deleteItem",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.deleteItem(result)
        }
    }

   inner class ShowProgressCommand : ViewCommand<DailyNotesOverviewContract>(
           "showProgress",
           AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand: ViewCommand<DailyNotesOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String?) : ViewCommand<DailyNotesOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * Same pattern for every method: record, return if no view, deliver to each view, then
     * afterApply. afterApply runs only when at least one view was attached.
     */
    override fun showError(error: String?) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * After showProgress then hideProgress, both commands stay queued because their tags differ. A
     * view attaching later replays them in that order and ends with progress hidden.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(viewCommand)
    }
    /**
     * Repeated deleteItem calls share one tag, so only the last result is replayed to a new view.
     */
    override fun deleteItem(result: String) {
        val viewCommand = DeleteItemCommand(result)
       viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.deleteItem(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showResult(result: String?) {
        val viewCommand = ShowResultCommand(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showResult(result)
        }
        viewCommands.afterApply(viewCommand)
    }
}
