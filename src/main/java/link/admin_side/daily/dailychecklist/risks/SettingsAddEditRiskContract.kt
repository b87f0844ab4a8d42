/*
 * Lists the results a risk-area add and edit screen receives: add success or error, edit success,
 * and the raw JSON of the area list.
 */
package link.admin_side.daily.dailychecklist.risks

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsAddEditRiskContract : BaseContract {
    fun onAddedRiskArea()
    fun onAddRiskAreaError(rawJsonResponse: String)
    fun onEditedRiskArea()
    fun onGotRiskAreas(rawJsonResponse: String)

}
