/*
 * Defines the invoice overview view: the presenter reports the child list as raw JSON or as an
 * error message.
 */
package link.parent_side.invoices.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface InvoiceOverviewContract: BaseContract {
    fun showChildListSuccess(result: String)

    fun showChildListError(error: String?)
}
