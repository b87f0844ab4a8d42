package link.admin_side.contracts.overview

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The contract lists: a child's contracts, the templates, and a delete. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractOverviewContract : BaseContract {
    fun showResult(result: ContractsResponse?)
    fun showDefaultContractsResult(result: ContractsResponse?)
    fun showDeleteSuccess()
}
