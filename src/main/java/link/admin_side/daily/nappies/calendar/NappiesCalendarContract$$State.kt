/*
 * Records each calendar view call as a Moxy command and forwards it to the attached views, so a
 * view that attaches later has the latest state applied again. Each override builds its command
 * and passes it to viewCommands.beforeApply. It returns early when no view is attached; otherwise
 * it calls every view and then afterApply. The inner command classes keep the call's arguments and
 * run the same method again in apply. All of them use AddToEndSingleStrategy, so the queue keeps
 * at most one command of each class.
 */
package link.admin_side.daily.nappies.calendar

import link.admin_side.daily.nappies.data.NappyCalendarItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NappiesCalendarContract$$State` : MvpViewState<NappiesCalendarContract>(), NappiesCalendarContract {

    override fun onGotMonthData(year: Int, month: Int, result: String) {
        val command = OnGotMonthDataCommand(year, month, result)
        // The call is queued before the view check, so it is kept even with no view.
        // AddToEndSingleStrategy first drops any older command of the same class, then appends
        // this one.
        viewCommands.beforeApply(command)

        // With no view attached the call is only stored, and it reaches a view when one attaches
        // and the queue is applied.
        if (hasNotView()) return

        views.forEach { it.onGotMonthData(year, month, result) }
        viewCommands.afterApply(command)
    }

    override fun onGotDayData(data: NappyCalendarItems.NappyCalendar.NappyDayData?) {
        val command = OnGotDayDataCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotDayData(data) }
        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(type: Int, id: Long) {
        // Example: onRecordAdded(1, 10) then onRecordAdded(2, 11) leaves only the second command
        // queued.
        val command = OnRecordAddedCommand(type, id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRecordAdded(type, id) }
        viewCommands.afterApply(command)
    }

    override fun onRecordRemoved(id: Long, position: Int) {
        val command = OnRecordRemovedCommand(id, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRecordRemoved(id, position) }
        viewCommands.afterApply(command)
    }

    override fun onNoteEdited(id: Long, note: String, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onNoteEdited(id, note, position) }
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
        // ShowProgressCommand and HideProgressCommand are different classes, so both can stay
        // queued and are applied in queue order. A later showProgress moves its command behind the
        // hide.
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

    /**
     * The string argument is the command tag, and apply repeats the call with the stored
     * arguments.
     */
    inner class OnGotMonthDataCommand(val year: Int, val month: Int, val result: String)
        : ViewCommand<NappiesCalendarContract>("onGotMonthData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.onGotMonthData(year, month, result)
    }

    inner class OnGotDayDataCommand(val data: NappyCalendarItems.NappyCalendar.NappyDayData?)
        : ViewCommand<NappiesCalendarContract>("onGotDayData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.onGotDayData(data)
    }

    inner class OnRecordAddedCommand(val type: Int, val id: Long)
        : ViewCommand<NappiesCalendarContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.onRecordAdded(type, id)
    }

    inner class OnRecordRemovedCommand(val id: Long, val position: Int)
        : ViewCommand<NappiesCalendarContract>("onRecordRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.onRecordRemoved(id, position)
    }

    inner class OnNoteEditedCommand(val id: Long, val note: String, val position: Int)
        : ViewCommand<NappiesCalendarContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.onNoteEdited(id, note, position)
    }
    
    inner class ShowProgressCommand : ViewCommand<NappiesCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.showProgress()
    }

    inner class HideProgressCommand : ViewCommand<NappiesCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.hideProgress()
    }

    /**
     * The error text stays queued like any other state until a newer showError replaces it.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<NappiesCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NappiesCalendarContract) = contract.showError(error)
    }

}
