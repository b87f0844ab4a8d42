/*
 * Moxy view state for the parent observation add screen: each view method is wrapped in a command,
 * queued, and then run on every attached view. beforeApply lets the command strategy update the
 * queue before anything is shown; afterApply gives it a second step after the views have run it.
 * When no view is attached the method returns after queuing, so the command is replayed once a
 * view attaches. Every command uses AddToEndSingleStrategy, which drops an earlier command of the
 * same kind and appends the new one, so only the latest call of each method is replayed.
 */
package link.parent_side.observe_new.add

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ObserveParentAddContract$$State` : MvpViewState<ObserveParentAddContract>(), ObserveParentAddContract {

    override fun showObservations(data: List<ParentObservationModel.ProgressModelItem>) {
        val cmd = ShowObservationsCommand(data)
        viewCommands.beforeApply(cmd)
        // With no view attached the command still sits in the queue from beforeApply, but
        // afterApply is skipped.
        if (hasNotView()) return
        views.forEach { it.showObservations(data) }
        viewCommands.afterApply(cmd)
    }

    override fun onObservationsUpdated() {
        val cmd = OnObservationsUpdatedCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        views.forEach { it.onObservationsUpdated() }
        viewCommands.afterApply(cmd)
    }

    override fun showProgress() {
        val cmd = ShowProgressCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun hideProgress() {
        val cmd = HideProgressCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun showError(s: String) {
        // Like the list data, only the last error is kept in the queue; a view that attaches later
        // is shown that error again.
        val cmd = ShowErrorCommand(s)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        views.forEach { it.showError(s) }
        viewCommands.afterApply(cmd)
    }

    /**
     * The list is held by reference in the command, so replaying it passes the same list object
     * again.
     */
    inner class ShowObservationsCommand (val data : List<ParentObservationModel.ProgressModelItem>) : ViewCommand<ObserveParentAddContract>(
        "showObservations",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ObserveParentAddContract) = viewContract.showObservations(data)
    }

    inner class OnObservationsUpdatedCommand () : ViewCommand<ObserveParentAddContract>(
        "onObservationsUpdated",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ObserveParentAddContract) = viewContract.onObservationsUpdated()
    }

    inner class ShowProgressCommand () : ViewCommand<ObserveParentAddContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ObserveParentAddContract) = viewContract.showProgress()
    }

    /**
     * Show and hide progress are separate command kinds here, so the queue can hold one of each at
     * once.
     */
    inner class HideProgressCommand () : ViewCommand<ObserveParentAddContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ObserveParentAddContract) = viewContract.hideProgress()
    }

    inner class ShowErrorCommand (val error : String) : ViewCommand<ObserveParentAddContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ObserveParentAddContract) = viewContract.showError(error)
    }
}
