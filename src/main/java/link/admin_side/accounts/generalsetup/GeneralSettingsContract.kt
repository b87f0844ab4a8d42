/*
 * Declares the view callbacks for the general-setup screen: one receives the fetched settings JSON
 * and one signals a finished save, each replayed under Moxy's add-to-end-single strategy.
 */
package link.admin_side.accounts.generalsetup

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSettingsContract : BaseContract {

    fun onGotBookGeneral(rawJsonResponse: String)

    fun onBookViewSaved()

}
