/*
 * Records each call on the attendance register view as a Moxy command and forwards it to every
 * attached view, so a view that attaches later gets the queued calls replayed. Each override
 * builds its command and hands it to viewCommands.beforeApply. It then returns early when no view
 * is attached, leaving the command queued, or else calls the same method on every view and then
 * calls afterApply. The inner command classes hold the call's arguments and repeat that one method
 * in apply during replay. All commands use AddToEndSingleStrategy, so the queue keeps only the
 * newest call of each kind.
 */
package link.admin_side.register.regmonth.attendance

import link.admin_side.register.regmonth.attendance.data.Register
import link.admin_side.register.regmonth.attendance.data.RegisterMonth

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements RegisterAttendanceContract itself, so a presenter calls these methods as if on the
 * view; views holds the views attached right now and viewCommands the queue of recorded commands.
 */
class `RegisterAttendanceContract$$State` : MvpViewState<RegisterAttendanceContract>(), RegisterAttendanceContract {
    /**
     * The month and year travel unchanged beside a nullable registerMonth; under
     * AddToEndSingleStrategy, a call for month 3 followed by one for month 4 leaves only the month
     * 4 command queued for replay.
     */
    override fun onGotDataForMonth(registerMonth: RegisterMonth?, month: Int, year: Int) {
        val command = OnGotDataForMonthCommand(registerMonth, month, year)
        // Queuing happens before the attached-view check, so the call is kept even when nothing is
        // shown yet; putting it below the return would lose calls made while detached.
        viewCommands.beforeApply(command)

        // With no view attached the call ends here and afterApply is skipped; the queued command
        // is replayed when a view attaches.
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotDataForMonth(registerMonth, month, year)
        }

        // afterApply runs only after every attached view has received the call, letting the
        // strategy adjust the queue once delivery is done.
        viewCommands.afterApply(command)
    }

    override fun onUpdateDaySuccess(register: Register?) {
        val command = OnUpdateDaySuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onUpdateDaySuccess(register)
        }

        viewCommands.afterApply(command)
    }

    override fun onUpdateNoteSuccess(register: Register?) {
        val command = OnUpdateNoteSuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onUpdateNoteSuccess(register)
        }

        viewCommands.afterApply(command)
    }

    override fun onImportSessionSuccess(register: Register?) {
        val command = OnImportSessionSuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onImportSessionSuccess(register)
        }

        viewCommands.afterApply(command)
    }

    override fun onClearDaySuccess(register: Register?) {
        val command = OnClearDaySuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onClearDaySuccess(register)
        }

        viewCommands.afterApply(command)
    }

    override fun onConfirmWeekHoursSuccess(register: Register?) {
        val command = OnConfirmWeekHoursSuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onConfirmWeekHoursSuccess(register)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use different tags, so both can sit in the queue together; on
     * replay they run in queue order, and whichever was called last runs last.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command is an inner class, so it belongs to this state object; its tag names the
     * method, and the strategy class decides how it replaces older queued commands.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<RegisterAttendanceContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<RegisterAttendanceContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegisterAttendanceContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.showProgress()
        }
    }

    inner class OnConfirmWeekHoursSuccessCommand(val register: Register?) : ViewCommand<RegisterAttendanceContract>(
            "onConfirmWeekHoursSuccess",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onConfirmWeekHoursSuccess(register)
        }
    }

    inner class OnClearDaySuccessCommand(val register: Register?) : ViewCommand<RegisterAttendanceContract>(
            "onClearDaySuccess",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onClearDaySuccess(register)
        }
    }

    inner class OnImportSessionSuccessCommand(val register: Register?) : ViewCommand<RegisterAttendanceContract>(
            "onImportSessionSuccess",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onImportSessionSuccess(register)
        }
    }

    inner class OnUpdateNoteSuccessCommand(val register: Register?) : ViewCommand<RegisterAttendanceContract>(
            "onUpdateNoteSuccess",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onUpdateNoteSuccess(register)
        }
    }

    inner class OnUpdateDaySuccessCommand(val register: Register?) : ViewCommand<RegisterAttendanceContract>(
            "onUpdateDaySuccess",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onUpdateDaySuccess(register)
        }
    }

    /**
     * Keeps all three arguments so apply can repeat the exact call, passing registerMonth on as it
     * was, including null.
     */
    inner class OnGotDataForMonthCommand(val registerMonth: RegisterMonth?, val month: Int, val year: Int) : ViewCommand<RegisterAttendanceContract>(
            "onGotDataForMonth",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onGotDataForMonth(registerMonth, month, year)
        }
    }

}
