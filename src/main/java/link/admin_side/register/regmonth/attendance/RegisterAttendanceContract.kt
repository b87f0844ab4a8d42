package link.admin_side.register.regmonth.attendance

import link.admin_side.register.regmonth.attendance.data.Register
import link.admin_side.register.regmonth.attendance.data.RegisterMonth
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The monthly attendance register: a month's data, and the register after a day, a note, an
 * imported session, a cleared day or confirmed week hours was saved.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterAttendanceContract : BaseContract {
    fun onGotDataForMonth(registerMonth: RegisterMonth?, month: Int, year: Int)
    fun onUpdateDaySuccess(register: Register?)
    fun onUpdateNoteSuccess(register: Register?)
    fun onImportSessionSuccess(register: Register?)
    fun onClearDaySuccess(register: Register?)
    fun onConfirmWeekHoursSuccess(register: Register?)
}
