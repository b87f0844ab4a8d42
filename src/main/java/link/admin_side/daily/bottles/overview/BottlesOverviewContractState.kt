/*
 * Queues each call to the bottle-overview view as a command and passes it on to the attached
 * views, in the same order in every method: beforeApply, an early return when no view is attached,
 * a call on each view, then afterApply. Queued commands are replayed to views that attach later,
 * and AddToEndSingleStrategy keeps only the newest command of each kind. BottlesOverviewPresenter
 * drives these methods from its request callbacks.
 */
package link.admin_side.daily.bottles.overview

import link.admin_side.daily.bottles.data.BottleItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `BottlesOverviewContract$$State` : MvpViewState<BottlesOverviewContract> (),
    BottlesOverviewContract {

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand (val error: String) :
        ViewCommand<BottlesOverviewContract>("showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesOverviewContract) {
            view.showError(error)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand ()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand () :
        ViewCommand<BottlesOverviewContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesOverviewContract) {
            view.hideProgress()
        }
    }

    /**
     * Whether progress shows after replay depends on which of showProgress or hideProgress was
     * queued later, since each keeps one entry and replay follows queue order.
     */
    override fun showProgress() {
        val command = ShowProgressCommand ()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand () :
        ViewCommand<BottlesOverviewContract>("showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * The command carries no data and only marks that an add finished; repeated adds collapse into
     * one queued entry.
     */
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand ()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onRecordAdded() }
        viewCommands.afterApply(command)
    }

    inner class OnRecordAddedCommand () :
        ViewCommand<BottlesOverviewContract>("onRecordAdded",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesOverviewContract) {
            view.onRecordAdded()
        }
    }

    /**
     * result can be null when the response body was null, and that null is queued and replayed the
     * same as a list.
     */
    override fun onGotOverviewData(result: List<BottleItems.BottleGeneral>?) {
        val command = OnGotOverviewDataCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onGotOverviewData(result) }
        viewCommands.afterApply(command)
    }

    inner class OnGotOverviewDataCommand (val result: List<BottleItems.BottleGeneral>? ) :
        ViewCommand<BottlesOverviewContract>("onGotOverviewData",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesOverviewContract) {
            view.onGotOverviewData(result)
        }
    }
}
