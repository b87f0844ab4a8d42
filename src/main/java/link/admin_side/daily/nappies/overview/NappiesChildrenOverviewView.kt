/*
 * Declares the overview screen's callbacks for loaded data, nappy errors, and the outcome of
 * adding a record. Every method uses AddToEndSingleStrategy.
 */
package link.admin_side.daily.nappies.overview

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NappiesChildrenOverviewView : BaseContract {
    fun onGotOverviewData(result: String)
    fun showNappiesError(result: String)
    fun onRecordAdded(result: String)
    fun onRecordAddError(error: String?)
}
