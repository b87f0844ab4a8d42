/*
 * Queues and passes on the room add/edit screen's calls, so a view that is absent or recreated
 * still gets them. Each method builds a command holding its arguments and puts it in the shared
 * queue under the add-to-end-single strategy, which keeps only the latest command of each kind. It
 * then delivers the call to every attached view, if there are any.
 */
package link.admin_side.manage.rooms.manage

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RoomsAddEditContract$$State` : MvpViewState<RoomsAddEditContract>(), RoomsAddEditContract {

    /**
     * result may be null; it is stored and replayed exactly as given.
     */
    override fun onRecordAdded(result: String?) {
        val command = OnRecordAddedCommand(result)
        // The command is queued before the view check, so a save that finishes while the screen is
        // detached is still reported when the screen reattaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onRecordAdded(result) }
        viewCommands.afterApply(command)
    }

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

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<RoomsAddEditContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: RoomsAddEditContract) {
            v.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<RoomsAddEditContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: RoomsAddEditContract) {
            v.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RoomsAddEditContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: RoomsAddEditContract) {
            v.showProgress()
        }
    }

    /**
     * On replay, the saved nullable result goes to the view given to apply without any change.
     */
    inner class OnRecordAddedCommand(val result: String?) : ViewCommand<RoomsAddEditContract>(
            "onRecordAdded",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: RoomsAddEditContract) {
            v.onRecordAdded(result)
        }
    }
}
