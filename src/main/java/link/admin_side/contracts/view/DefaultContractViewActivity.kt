package link.admin_side.contracts.view

import android.widget.TextView

import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.babysdays.R

/** A contract template: its name (it has no dates, state or signatures of its own). */
class DefaultContractViewActivity : ContractViewActivity() {

    override fun show(contract: ContractModel<RelationshipSignatureModel>) {
        setTextToActionBar(getString(R.string.contracts_overview_toolbar_default))
        findViewById<TextView>(R.id.contract_view_title).text = contract.defaultContractName
    }
}
