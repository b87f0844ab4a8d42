/*
 * Moxy view state for the regular visitors overview screen: each contract call is wrapped in a
 * ViewCommand, recorded in the command queue, and then forwarded to all attached views. When no
 * view is attached the command is only recorded, and Moxy replays it through its apply method once
 * a view attaches. All commands use AddToEndSingleStrategy, under which the queue keeps only the
 * latest command of each kind.
 */
package link.admin_side.setting.visitors.regular.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The class implements the contract itself, so the presenter's viewState calls land on these
 * overrides rather than directly on a view.
 */
open class `RegularVisitorsOverviewContract$$State` : MvpViewState<RegularVisitorsOverviewContract>(), RegularVisitorsOverviewContract {
    override fun showVisitorsResult(result: String) {
        val command = ShowVisitorsResultCommand(result)
        // beforeApply runs before the view check, so the command enters the queue even while no
        // view is attached.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply; the queued command waits for the next view that
        // attaches.
        if (hasNotView())
            return
        views.forEach { view: RegularVisitorsOverviewContract -> view.showVisitorsResult(result) }
        // afterApply gives the strategy its chance to adjust the queue once the views have run the
        // command.
        viewCommands.afterApply(command)
    }

    override fun showVisitorsError(error: String) {
        val command = ShowVisitorsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { view: RegularVisitorsOverviewContract -> view.showVisitorsError(error) }
        viewCommands.afterApply(command)
    }

    override fun showDeleteResult(result: String) {
        val command = ShowDeleteResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { view: RegularVisitorsOverviewContract -> view.showDeleteResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showDeleteError(error: String) {
        val command = ShowDeleteErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { view: RegularVisitorsOverviewContract -> view.showDeleteError(error) }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the argument so a later replay passes the same string to the view; a newer command of
     * this class replaces an older one in the queue.
     */
    inner class ShowVisitorsResultCommand(val result: String) : ViewCommand<RegularVisitorsOverviewContract>("showVisitorsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showVisitorsResult(result)
        }
    }

    inner class ShowVisitorsErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showVisitorsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showVisitorsError(error)
        }
    }

    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<RegularVisitorsOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showDeleteResult(result)
        }
    }

    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showDeleteError(error)
        }
    }

    /**
     * Progress commands carry no data; show and hide are separate classes, so the queue can hold
     * the latest of each at the same time.
     */
    inner class ShowProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.hideProgress()
        }
    }

    /**
     * showError is not declared in this file's contract but comes in through BaseContract, and it
     * is queued the same way.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showError(error)
        }
    }
}
