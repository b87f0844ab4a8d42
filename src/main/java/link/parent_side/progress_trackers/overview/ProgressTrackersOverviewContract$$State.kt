/*
 * Moxy view state for ProgressTrackersOverviewContract. Each contract call is wrapped in a
 * ViewCommand and recorded in viewCommands, then forwarded to every attached view. Recording comes
 * before the hasNotView check, so a call made while no view is attached is still kept and replayed
 * when a view attaches. All four commands use AddToEndSingleStrategy, which keeps only the latest
 * command with a given name in the queue.
 */
package link.parent_side.progress_trackers.overview

import link.general.models.BaseChild
import link.parent_side.progress_trackers.overview.data.Relationships
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProgressTrackersOverviewContract$$State` :
    MvpViewState<ProgressTrackersOverviewContract>(),
    ProgressTrackersOverviewContract {
    override fun showResult(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) {
        val command = ShowResultCommand(allChildren, childrenHistorical)
        // Queues the command first, so it is kept under its strategy even if no view receives it
        // now.
        viewCommands.beforeApply(command)

        // With no attached view the call ends here and afterApply is skipped.
        if (hasNotView()) return

        views.forEach {
            it.showResult(allChildren, childrenHistorical)
        }
        // Gives the strategy its step after the command has reached the views.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // showProgress and hideProgress use different names, so both can be queued. For example,
        // show, hide, show leaves the queue as hide, show, and a replay ends with the progress
        // shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The message string is stored so a view that attaches later is shown the last error.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ProgressTrackersOverviewContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ProgressTrackersOverviewContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<ProgressTrackersOverviewContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ProgressTrackersOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ProgressTrackersOverviewContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ProgressTrackersOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * Carries both lists so a view that attaches again is shown the last result.
     */
    inner class ShowResultCommand(
        val allChildren: ArrayList<BaseChild<Relationships>>,
        val childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) : ViewCommand<ProgressTrackersOverviewContract>(
        "showResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ProgressTrackersOverviewContract) {
            contract.showResult(allChildren, childrenHistorical)
        }
    }
}
