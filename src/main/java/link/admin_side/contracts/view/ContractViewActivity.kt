/*
 * onCreate reads the contract id, shows the sign button only when isView is false, and fetches the
 * contract, which show writes into a title and a details text. sign posts the id and, on success,
 * closes the screen. The service and id are protected and show is open, so a subclass can reuse
 * the loading and change the display.
 */
package link.admin_side.contracts.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.EXTRA_CONTRACT_ID
import link.admin_side.contracts.EXTRA_IS_VIEW
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.babysdays.R
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.ui.activity.BaseViewActivity

import retrofit2.Call
import retrofit2.Response

/**
 * A child's contract: its template, dates, state and signatures. Opened to sign (extra isView
 * false) it offers the nursery's signature; a signature ends with result 1.
 */
open class ContractViewActivity : BaseViewActivity() {

    protected val service by lazy { ContractsRemoteDataSource.create() }
    protected var contractId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A finished activity is left without a layout or a request.
        if (isFinishing) return
        setContentView(R.layout.activity_contract_view)
        setTextToActionBar(getString(R.string.contracts_view_toolbar))
        contractId = intent.getLongExtra(EXTRA_CONTRACT_ID, 0L)
        val sign = findViewById<View>(R.id.contract_view_sign)
        // isView defaults to true, so without the extra the button stays hidden.
        sign.visibility = if (intent.getBooleanExtra(EXTRA_IS_VIEW, true)) View.GONE else View.VISIBLE
        sign.setOnClickListener { sign() }
        showProgress()
        service.getContract(contractId).enqueue(object : APICallBack<ContractModel<RelationshipSignatureModel>>(this) {
            override fun onSuccess(
                call: Call<BaseResponse<ContractModel<RelationshipSignatureModel>>>,
                response: Response<BaseResponse<ContractModel<RelationshipSignatureModel>>>
            ) {
                hideProgress()
                // With no body or data, the views are left unfilled.
                response.body()?.data?.let { show(it) }
            }
        })
    }

    protected open fun show(contract: ContractModel<RelationshipSignatureModel>) {
        val yes = getString(R.string.word_yes)
        val no = getString(R.string.word_no)
        findViewById<TextView>(R.id.contract_view_title).text = contract.defaultContractName
        // Each signature becomes one line: the name, a space, and the date in dd/MM/yyyy. Two
        // signatures give two lines; none gives an empty string, which is shown as the word for
        // no.
        val signatures = contract.relationships?.signatures.orEmpty()
            .joinToString("\n") { "${it.name} ${DateFormatter.getDateConverted(it.datetime)}" }
        // A null completed or assigned flag is shown as no.
        findViewById<TextView>(R.id.contract_view_details).text = listOf(
            getString(R.string.contracts_overview_item_contractDate) + " " + DateFormatter.getDateConverted(contract.datetime),
            getString(R.string.contracts_overview_item_reviewDate) + " " + DateFormatter.getDateConverted(contract.datetimeReview),
            getString(R.string.contracts_overview_item_complete) + " " + (if (contract.isCompleted() == true) yes else no),
            getString(R.string.contracts_overview_item_assigned) + " " + (if (contract.isAssigned() == true) yes else no),
            getString(R.string.contracts_overview_item_signed) + " " + signatures.ifEmpty { no }
        ).joinToString("\n")
    }

    /**
     * The sign body is a ContractToDelete, which carries only the contract id.
     */
    private fun sign() {
        showProgress()
        service.signContract(ContractToDelete(contractId)).enqueue(object : APICallBack<Any>(this) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                hideProgress()
                // Anything but complete == true keeps the screen open and shows the server's
                // message, or "ERROR" when there is none.
                if (response.body()?.result?.complete == true) {
                    setResult(1)
                    finish()
                } else showError(response.body()?.result?.message ?: "ERROR")
            }
        })
    }
}
