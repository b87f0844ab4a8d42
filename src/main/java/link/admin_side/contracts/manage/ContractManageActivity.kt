/*
 * Reads its extras once in onCreate into contractId, mode, child and isDefault, which load and
 * save both read later. A template shows only the name field. A child's contract shows the
 * template name read-only, plus the review date and two checkboxes. When an id is given, load
 * fetches that record to prefill the form. Save checks the form, builds a ContractToSave and posts
 * it, and the screen stays open if that fails.
 */
package link.admin_side.contracts.manage

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.EXTRA_CHILD
import link.admin_side.contracts.EXTRA_CONTRACT_ID
import link.admin_side.contracts.EXTRA_IS_DEFAULT
import link.admin_side.contracts.EXTRA_MODE
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

import retrofit2.Call
import retrofit2.Response

/**
 * The form of a contract template (extra isDefault: its name) or of a child's contract (extra
 * child: its review date, completed, assigned). Mode 0 makes a new one (for a child, from the
 * template whose id is given, if any), 1 edits the given id, 2 saves a copy of it. A save ends with
 * result 1, which makes the lists reload.
 */
class ContractManageActivity : BaseViewActivity() {

    private val service by lazy { ContractsRemoteDataSource.create() }
    private var child: BaseChild<*>? = null
    private var isDefault = false
    private var contractId = 0L
    private var mode = 0
    private lateinit var edtName: TextInputField
    private lateinit var edtReview: TextInputField
    private lateinit var chbCompleted: CheckBox
    private lateinit var chbAssigned: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate has already finished the activity, nothing is set up.
        if (isFinishing) return
        setContentView(R.layout.activity_contract_manage)
        isDefault = intent.getBooleanExtra(EXTRA_IS_DEFAULT, false)
        // The extra is absent for a template, so the nullable cast yields null and childId is sent
        // as null.
        child = intent.getSerializableExtra(EXTRA_CHILD) as BaseChild<*>?
        contractId = intent.getLongExtra(EXTRA_CONTRACT_ID, 0L)
        mode = intent.getIntExtra(EXTRA_MODE, 0)
        // Only mode 1 counts as editing; modes 0 and 2 both show the add title.
        setTextToActionBar(getString(if (mode == 1) R.string.contracts_manage_toolbar_edit else R.string.contracts_manage_toolbar_add))
        edtName = findViewById(R.id.contract_manage_name)
        edtReview = findViewById(R.id.contract_manage_review_date)
        chbCompleted = findViewById(R.id.contract_manage_completed)
        chbAssigned = findViewById(R.id.contract_manage_assigned)
        // Only a template's name is typed in; for a child's contract the field just shows the
        // template's name and is not required.
        edtName.setRequired(isDefault)
        edtName.isEnabled = isDefault
        edtReview.setPickerMode { DateUtils.showDateDialogFormat(this, edtReview.editText) }
        if (isDefault) {
            for (id in intArrayOf(R.id.contract_manage_review_date, R.id.contract_manage_completed, R.id.contract_manage_assigned)) {
                findViewById<View>(id).visibility = View.GONE
            }
        }
        findViewById<View>(R.id.contract_manage_save).setOnClickListener { save() }
        // Id 0 means a blank form: a new template, or a child's contract not made from a template.
        if (contractId != 0L) load()
    }

    /** Fills the form from the contract (or, for a new contract, the template) it starts from. */
    private fun load() {
        showProgress()
        service.getContract(contractId).enqueue(object : APICallBack<ContractModel<RelationshipSignatureModel>>(this) {
            override fun onSuccess(
                call: Call<BaseResponse<ContractModel<RelationshipSignatureModel>>>,
                response: Response<BaseResponse<ContractModel<RelationshipSignatureModel>>>
            ) {
                hideProgress()
                val contract = response.body()?.data ?: return
                edtName.setText(contract.defaultContractName)
                // In mode 0 the loaded record is the template, so only its name is taken. Modes 1
                // and 2 also copy its review date and flags, and a null flag is left unchecked.
                if (mode != 0) {
                    edtReview.setText(DateFormat(contract.datetimeReview).currentDateFormat)
                    chbCompleted.isChecked = contract.isCompleted() == true
                    chbAssigned.isChecked = contract.isAssigned() == true
                }
            }
        })
    }

    private fun save() {
        val name = edtName.text.toString().trim()
        // Only a template needs a name; a child's contract with an empty name sends null.
        if (isDefault && TextUtils.isEmpty(name)) {
            showDialogNotAll(TextUtils.getDataToAlert(arrayListOf(getString(R.string.contracts_manage_name))))
            return
        }
        // The picker's display text is converted to the server's date form, and an empty result is
        // sent as null.
        val review = DateFormat(edtReview.text.toString()).getFormatted("yyyy-MM-dd")
        // For a child's contract, a non-zero contractId goes as templateId in every mode, while id
        // keeps it only in mode 1. For example, mode 2 with contractId 42 sends id 0 and
        // templateId 42, which saves a new record.
        val toSave = ContractToSave(
            if (mode == 1) contractId else 0L, isDefault, name.ifEmpty { null }, child?.id,
            if (isDefault) null else contractId.takeIf { it != 0L }, review.ifEmpty { null },
            chbCompleted.isChecked, chbAssigned.isChecked
        )
        showProgress()
        service.saveContract(toSave).enqueue(object : APICallBack<Any>(this) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                hideProgress()
                // Only an explicit complete flag closes the screen. Otherwise the server's
                // message, or "ERROR" when there is none, is shown and the user can save again.
                if (response.body()?.result?.complete == true) {
                    setResult(1)
                    finish()
                } else showError(response.body()?.result?.message ?: "ERROR")
            }
        })
    }
}
