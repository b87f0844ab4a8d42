/*
 * Declares the view callbacks for managing visitors: a regular-visitor list or admin list arriving
 * and a visitor save finishing, alongside the progress and error calls from BaseContract, all
 * under the add-to-end-single replay strategy.
 */
package link.admin_side.setting.visitors.visitor.manage

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface VisitorsManageContract : BaseContract {

    fun onGotVisitors(regularVisitors: RegularVisitors? = null)

    fun onGotAdmins(admins: Admins? = null)

    fun onVisitorsAdded()
}
