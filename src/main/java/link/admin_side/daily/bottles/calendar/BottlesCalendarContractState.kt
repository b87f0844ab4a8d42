/*
 * Implements BottlesCalendarContract as a Moxy view state that sits between the presenter and any
 * attached views. Each callback wraps its arguments in a command, lets the strategy queue it,
 * forwards the call to every attached view, then lets the strategy finish. The command is queued
 * before the view check, so calls made while no view is attached are kept and replayed later.
 */
package link.admin_side.daily.bottles.calendar

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * There is one command class per contract method, and AddToEndSingleStrategy holds at most one
 * queued command of each, so the queue keeps the newest call of every method.
 */
class `BottlesCalendarContract$$State` : MvpViewState<BottlesCalendarContract>(), BottlesCalendarContract {

    /**
     * Calling this twice in a row, first with month 5 and then with month 6, leaves only the month
     * 6 command queued, so a view that reattaches gets one month load, not two.
     */
    override fun onGotMonthData(year: Int, month: Int, result: String) {
        val command = OnGotMonthDataCommand(year, month, result)

        // Queues the command before the view check; without this, a call made while the screen is
        // detached would be lost instead of replayed.
        viewCommands.beforeApply(command)

        // With no view attached, the method returns here and afterApply is skipped; the queued
        // command is applied when a view attaches.
        if (hasNotView()) return

        // Calls each attached view directly; the command object is kept for replay.
        for (contract in views) {
            contract.onGotMonthData(year, month, result)
        }

        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(result: String) {
        val command = OnRecordAddedCommand(result)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onRecordAdded(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The stored position is the one passed now, and replay hands it unchanged to a view that
     * reattaches.
     */
    override fun onRecordRemoved(position: Int) {
        val command = OnRecordRemovedCommand(position)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onRecordRemoved(position)
        }

        viewCommands.afterApply(command)
    }

    override fun onNoteEdited(id: Long, note: String, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onNoteEdited(id, note, position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the same list reference, so changes made to that list after this call show
     * up on replay.
     */
    override fun onGotDayData(data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>) {
        val command = OnGotDayDataCommand(data)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotDayData(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate commands, so both can stay queued: after show, hide, show, the
     * queue holds hide then show, and replay leaves the progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command stores its call's arguments and repeats that call on a view in apply; the
     * string tag names the contract method.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<BottlesCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<BottlesCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<BottlesCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.showProgress()
        }
    }

    inner class OnGotDayDataCommand(val data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>) : ViewCommand<BottlesCalendarContract>("onGotDayData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.onGotDayData(data)
        }
    }

    inner class OnNoteEditedCommand(val id: Long, val note: String, val position: Int) : ViewCommand<BottlesCalendarContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.onNoteEdited(id, note, position)
        }
    }

    inner class OnRecordRemovedCommand(val position: Int) : ViewCommand<BottlesCalendarContract>("onRecordRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.onRecordRemoved(position)
        }
    }

    inner class OnRecordAddedCommand(val result: String) : ViewCommand<BottlesCalendarContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.onRecordAdded(result)
        }
    }

    inner class OnGotMonthDataCommand(val year: Int, val month: Int, val result: String) : ViewCommand<BottlesCalendarContract>("onGotMonthData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesCalendarContract) {
            contract.onGotMonthData(year, month, result)
        }
    }

}
