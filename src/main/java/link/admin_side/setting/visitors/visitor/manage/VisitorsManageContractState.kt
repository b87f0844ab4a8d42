/*
 * Turns every call on the view contract into a command object and forwards it to each attached
 * view, so Moxy can replay stored commands to a view that attaches later. Each method keeps the
 * same order: build the command, pass it to viewCommands.beforeApply, return early if no view is
 * attached, call every view, then afterApply. All six command classes use AddToEndSingleStrategy,
 * so the queue holds at most the latest command of each kind.
 */
package link.admin_side.setting.visitors.visitor.manage

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VisitorsManageContract$$State` : MvpViewState<VisitorsManageContract>(), VisitorsManageContract {

    override fun onGotVisitors(regularVisitors: RegularVisitors?) {
        val command = OnGotVisitorsCommand(regularVisitors)
        // beforeApply runs ahead of the no-view check, so the command is queued even while nothing
        // is attached; under AddToEndSingleStrategy an older visitor-list command is dropped and
        // only the newest is kept for replay.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotVisitors(regularVisitors)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotAdmins(admins: Admins?) {
        val command = OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotAdmins(admins)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command stays queued after it is applied, so a view attaching afterwards also receives
     * onVisitorsAdded on replay.
     */
    override fun onVisitorsAdded() {
        val command = OnVisitorsAddedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onVisitorsAdded()
        }
        viewCommands.afterApply(command)
    }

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

    /**
     * The error text is captured in the command, so the same message is shown again to a view that
     * attaches later.
     */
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
     * Keeps the list, possibly null, so a replay hands that same value to a newly attached view.
     */
    inner class OnGotVisitorsCommand internal constructor(@JvmField val regularVisitors: RegularVisitors?) : ViewCommand<VisitorsManageContract>("onGotVisitors", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsManageContract) = view.onGotVisitors(regularVisitors)
    }

    inner class OnGotAdminsCommand internal constructor(@JvmField val admins: Admins?) : ViewCommand<VisitorsManageContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsManageContract) = view.onGotAdmins(admins)
    }

    inner class OnVisitorsAddedCommand internal constructor() : ViewCommand<VisitorsManageContract>("onVisitorsAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsManageContract) = view.onVisitorsAdded()
    }

    /**
     * Show and hide progress are separate commands, so the queue can hold one of each; whichever
     * was issued last sits at the end and decides the spinner state after a replay.
     */
    inner class ShowProgressCommand internal constructor() : ViewCommand<VisitorsManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsManageContract) = view.showProgress()
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<VisitorsManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsManageContract) = view.hideProgress()
    }

    inner class ShowErrorCommand internal constructor(@JvmField val error: String) : ViewCommand<VisitorsManageContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: VisitorsManageContract) = view.showError(error)
    }
}
