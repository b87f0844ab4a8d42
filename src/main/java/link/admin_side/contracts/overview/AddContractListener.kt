package link.admin_side.contracts.overview

import link.general.models.BaseChild

/** Asked to start a new contract for the child. */
interface AddContractListener {
    fun onAddContractClicked(child: BaseChild<*>)
}
