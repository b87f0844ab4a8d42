package link.admin_side.setting.visitors.regular.manage

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The regular visitor form: the regular visitors and the staff to choose from, and the save. */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RegularVisitorsManageContract : BaseContract {

    fun onGotVisitors(regularVisitors: RegularVisitors?)

    fun onGotAdmins(admins: Admins?)

    fun onVisitorsAdded()
}
