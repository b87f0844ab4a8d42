/*
 * Sits between a presenter and the views of the profile-sections overview screen, so that calls
 * still arrive when the view is absent or recreated. Each method wraps its arguments in a command,
 * hands it to the shared command queue, passes the call to each attached view, then runs the
 * strategy's after hook. Every command uses the add-to-end-single strategy. The queue therefore
 * keeps only the latest command of each kind, and a view that attaches later gets those commands
 * replayed in queue order.
 */
package link.admin_side.manage.profilesection.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProfileSectionsOverviewContract$$State` : MvpViewState<ProfileSectionsOverviewContract>(), ProfileSectionsOverviewContract {
    /**
     * The command stores both the message and the id, so a replayed error still says which removal
     * failed. A newer call replaces the older one, so only the latest failed id survives in the
     * queue.
     */
    override fun showRemoveProfileError(error: String, removeId: String) {
        val command = ShowRemoveProfileErrorCommand(error, removeId)
        // The command is queued before the view check. With no view attached it is still stored
        // and replayed on attach; moving this below the return would lose calls made while the
        // screen is gone.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Attached views get the call directly here; the queued copy exists for views that attach
        // later.
        views.forEach { it.showRemoveProfileError(error, removeId) }
        // This runs only when a view was present. After the early return the hook is skipped, but
        // the command stays queued.
        viewCommands.afterApply(command)
    }

    override fun showRemoveProfileResult(result: String) {
        val command = ShowRemoveProfileResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showRemoveProfileResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * List errors and list results are different kinds of command, so both stay queued, and a view
     * that attaches after both gets both in the order they were last issued.
     */
    override fun showProfileListError(result: String) {
        val command = ShowProfileListErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProfileListError(result) }
        viewCommands.afterApply(command)
    }

    override fun showProfileListResult(result: String) {
        val command = ShowProfileListResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProfileListResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showProfileChangedError(result: String) {
        val command = ShowProfileChangedErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProfileChangedError(result) }
        viewCommands.afterApply(command)
    }

    override fun showProfileChangedResult(result: String) {
        val command = ShowProfileChangedResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProfileChangedResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate kinds, so both stay queued. After showProgress,
     * hideProgress, showProgress, the queue holds hideProgress then showProgress, and a view that
     * attaches then ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * The generic error is kept apart from the three specific error kinds, so each of them
     * survives in the queue on its own.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps the arguments it was built with, and apply replays them unchanged on
     * whatever view it is given. The tag matches the contract method name, and the class passed
     * second selects the queueing strategy.
     */
    inner class ShowRemoveProfileErrorCommand(val error: String, val removeId: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showRemoveProfileError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showRemoveProfileError(error, removeId)
        }
    }

    inner class ShowRemoveProfileResultCommand(val result: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showRemoveProfileResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showRemoveProfileResult(result)
        }
    }

    inner class ShowProfileListErrorCommand(val result: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showProfileListError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showProfileListError(result)
        }
    }

    inner class ShowProfileListResultCommand(val result: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showProfileListResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showProfileListResult(result)
        }
    }

    inner class ShowProfileChangedErrorCommand(val result: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showProfileChangedError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showProfileChangedError(result)
        }
    }

    inner class ShowProfileChangedResultCommand(val result: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showProfileChangedResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showProfileChangedResult(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ProfileSectionsOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ProfileSectionsOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ProfileSectionsOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: ProfileSectionsOverviewContract) {
            v.showError(error)
        }
    }
}
