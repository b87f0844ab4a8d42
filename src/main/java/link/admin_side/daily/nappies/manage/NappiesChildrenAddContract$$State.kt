/*
 * Relays each call of NappiesChildrenAddContract to the attached views and keeps a queue of
 * commands that can be replayed later. Every method wraps its arguments in a matching inner
 * command and registers it through viewCommands.beforeApply. If at least one view is attached, it
 * then calls the same method on each view and finishes with afterApply. If no view is attached,
 * the method returns after beforeApply, so only the queued command, through its apply, can deliver
 * the call later.
 */
package link.admin_side.daily.nappies.manage

import link.admin_side.daily.nappies.data.NappyCalendarItems
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NappiesChildrenAddContract$$State` : MvpViewState<NappiesChildrenAddContract>(), NappiesChildrenAddContract {

    override fun showProgress() {
        val command =
                ShowProgressCommand()
        // This runs before the early return so that the command is recorded even when no view can
        // receive it now.
        viewCommands.beforeApply(command)
        // When there are no views the call ends here and afterApply is not reached.
        if (hasNotView()) { return }
        for(view in views)
            view.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
                HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.showError(error)
        viewCommands.afterApply(command)
    }

    override fun showNappiesList(nappyDayData: NappyCalendarItems.NappyCalendar.NappyDayData?) {
        // The nullable day data is stored exactly as passed, so a replay hands a later view the
        // same null or the same object.
        val command = ShowNappiesListCommand(nappyDayData)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.showNappiesList(nappyDayData)
        viewCommands.afterApply(command)
    }

    override fun onNappyRemoved(id: Long, position: Int) {
        // Both id and position are captured, so a replay repeats the removal with the same list
        // position that the presenter reported.
        val command = OnNappyRemovedCommand(id, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onNappyRemoved(id, position)
        viewCommands.afterApply(command)
    }

    override fun onNappyAdded(type: Int, id: Long) {
        val command = OnNappyAddedCommand(type, id)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onNappyAdded(type, id)
        viewCommands.afterApply(command)
    }

    override fun onNoteEdited() {
        val command = OnNoteEditedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onNoteEdited()
        viewCommands.afterApply(command)
    }

    /**
     * The string tag names the view method. AddToEndSingleStrategy appends each command and drops
     * any earlier queued command of the same kind. For example, showProgress followed by
     * hideProgress leaves both in the queue, while two showError calls leave only the later
     * message.
     */
    inner class ShowProgressCommand : ViewCommand<NappiesChildrenAddContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.showProgress() }
    }

    inner class HideProgressCommand : ViewCommand<NappiesChildrenAddContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.hideProgress() }
    }

    /**
     * Keeps the message so that a view attaching later receives the same text through apply.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<NappiesChildrenAddContract>(
            "showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.showError(error) }
    }

        inner class ShowNappiesListCommand(
                val nappyDayData: NappyCalendarItems.NappyCalendar.NappyDayData?
        ) : ViewCommand<NappiesChildrenAddContract>(
                "showNappiesList",
                AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.showNappiesList(nappyDayData) }
    }

        inner class OnNappyRemovedCommand(
                val id: Long,
                val position: Int
        ) : ViewCommand<NappiesChildrenAddContract>(
                "onNappyRemoved",
                AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.onNappyRemoved(id, position) }
    }

        /**
         * The type and id are kept in the order onNappyAdded expects them, which is the reverse of
         * the id-then-position order used by OnNappyRemovedCommand.
         */
        inner class OnNappyAddedCommand(
            val type: Int,
            val id: Long
        ) : ViewCommand<NappiesChildrenAddContract>(
                "onNappyAdded",
                AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.onNappyAdded(type, id) }
    }

        /**
         * Carries no data, so a replay only signals that a note edit happened.
         */
        inner class OnNoteEditedCommand : ViewCommand<NappiesChildrenAddContract>(
                "onNoteEdited",
                AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddContract) { view.onNoteEdited() }
    }

}
