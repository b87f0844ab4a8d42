/*
 * Shows one child's contracts in a list and sends the user to view, edit, sign, copy or delete
 * them. onCreate reads the child and card info from intent extras. It then asks the presenter for
 * both the default contract templates and the child's contracts. The presenter answers through
 * showDefaultContractsResult and showResult, which feed defaultContracts and the adapter. Taps,
 * swipes and bottom-sheet choices all end in the shared navigation lambdas. Screens launched with
 * request codes 126 or 128 that return result code 1 make the child's list reload.
 */
package link.admin_side.contracts.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.admin_side.contracts.overview.model.ContractItem
import link.admin_side.contracts.view.ContractViewActivity
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import link.general.utils.ImageUtils
import link.general.utils.showSuccessDelete

import moxy.presenter.InjectPresenter

class ContractsDetailsActivity : BaseOverviewActivity(),
        ContractOverviewContract,
        AddContractListener,
        SwipeCardButtonsListener<ContractModel<RelationshipSignatureModel>>,
        DialogItemClickListener<ContractModel<RelationshipSignatureModel>> {

    /**
     * Assigned in onCreate from the "child" extra before anything reads it. Every reload passes
     * child.id!!, so a child without an id throws at that point.
     */
    private lateinit var child: BaseChild<*>
    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    /**
     * Default contract templates. This decides whether "add" opens a picker or goes straight to
     * the manage screen. It is only replaced by a non-empty reply, so an empty or null reply keeps
     * the previous templates.
     */
    private var defaultContracts: List<ContractModel<*>> = emptyList()

    /**
     * Opens the viewer with flag true and no request code, so returning from it triggers no
     * reload. signClicked opens the same activity with flag false and request code 128.
     */
    private val viewClicked = { id: Long ->
        navigateTo(this, ContractViewActivity::class.java, id, true)
    }
    /**
     * The manage screen is opened in mode 1 for edit, 2 for copy and 0 for a new contract. Each of
     * these uses request code 126.
     */
    private val editClicked = { contractID: Long, child: BaseChild<*> ->
        navigateToManageActivity(this, contractID, 1, child, 126)
    }
    private val signClicked = { id: Long ->
        navigateTo(this, ContractViewActivity::class.java, id, false, 128)
    }
    private val copyClicked = { id: Long, child: BaseChild<*> ->
        navigateToManageActivity(this, id, 2, child, 126)
    }
    /**
     * Deletion goes through the base class's confirm dialog, using the id as a string. The
     * confirmed id comes back through delete(id), which parses it back to Long.
     */
    private val deleteClicked = { id: Long ->
        showDialogRemove(id.toString())
    }

    override fun isSearchEnabled() = false
    override fun isFloatingButtonVisible() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this stays ahead of
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setTextToActionBar(resources.getString(R.string.contracts_overview_toolbar))
        setLocalBroadcastManager(LocalBroadcastManager.getInstance(this@ContractsDetailsActivity))

        // A missing or wrongly typed extra fails this cast and stops the activity here. It must
        // run before getData, which reads child.id.
        child = intent.getSerializableExtra("child") as BaseChild<*>
        initUI()
        getData()
    }

    private fun initUI() {
        val cardInfo = intent.getSerializableExtra("cardInfo") as CardInfo
        setListHeader(BaseCardHead(this, cardInfo))
        initAdapter()
    }

    /**
     * Sends two independent requests whose replies can arrive in either order. Each reply only
     * touches its own state, so the order does not matter.
     */
    fun getData() {
        presenter.getDefaultContractsList()
        presenter.getContractsForChild(child.id!!)
    }

    override fun showResult(result: ContractsResponse?) {
        hideProgress()
        showData(result)
    }

    override fun showDefaultContractsResult(result: ContractsResponse?) {
        result?.contracts?.let {
            if (it.isNotEmpty()) {
                defaultContracts = it
            }
        }
    }

    /**
     * Called with the id string that deleteClicked handed to the dialog. A non-numeric string
     * would throw in toLong.
     */
    override fun delete(id: String) {
        hideProgress()
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun showDeleteSuccess(){
        hideProgress()
        showSuccessDelete(this)
        // Reloads the list after deletion, so the removed card disappears and the newest-contract
        // flag is recomputed.
        presenter.getContractsForChild(child.id!!)
    }

    private fun showData(contractsResponse: ContractsResponse?) {
        updateAdapter(createFlexibleList(contractsResponse?.contracts))
    }

    override fun onFooterButtonClick() {
        return onAddContractClicked(child)
    }

    /**
     * A null or empty list yields a single placeholder item holding the empty-list text. Otherwise
     * it yields one ContractItem per contract, kept in the order received.
     */
    private fun createFlexibleList(contracts: List<ContractModel<RelationshipSignatureModel>>? = null): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()

        if (contracts.isNullOrEmpty()) {
            list += BaseEmptyItem("BaseEmptyItem", getString(R.string.contracts_overview_emptyList))
        } else {
            // In a descending sort, null datetimes go last, so this is the contract with the
            // newest known datetime. It falls back to a null-dated one only when none has a
            // datetime.
            val lastContract = contracts.sortedByDescending { it.datetime }.firstOrNull()
            val lastDate = if (lastContract?.datetime != null) {
                DateFormatter.getDateConverted(lastContract.datetime)
            } else {
                getString(R.string.n_a)
            }
            val isSigned = contracts.firstOrNull { it.isSigned == false }
            val isParentOnly = contracts.firstOrNull {
                val isAnySignatureByNursery = it.relationships?.signatures?.any { it.isParent == false }
                ((it.relationships?.signatures?.size ?: 0) >= 1) && isAnySignatureByNursery == false
            }
            val (status, statusColor) = when {
                isSigned != null -> Pair(getString(R.string.word_no), ContextCompat.getColor(this, R.color.status_red))
                isParentOnly != null -> Pair(getString(R.string.contracts_overview_item_parentOnly), ContextCompat.getColor(this, R.color.status_orange))
                contracts.isNotEmpty() -> Pair(getString(R.string.word_yes), ContextCompat.getColor(this, R.color.status_green))
                else -> Pair(getString(R.string.n_a), ImageUtils.getThemeColor(this, R.attr._Text_pole_text))
            }

            // The flag passed to ContractItem is true only for the newest contract (by datetime).
            contracts.forEachIndexed { index, model ->
                val collapsed = model === lastContract
                val text = "${child.firstName} ${child.lastName}"
                // The "ContractItem <id>" string serves as the item's identifier in the adapter.
                // Two contracts with the same id, or two null ids, would get equal identifiers.
                list += ContractItem(
                        "ContractItem ${model.id}",
                        model,
                        text,
                        this,
                        collapsed
                )
            }
        }

        return list
    }

    /**
     * With no templates loaded, this opens the manage screen with a null contract id in mode 0.
     * Otherwise the user first picks a template from an alphabetical list.
     */
    override fun onAddContractClicked(child: BaseChild<*>) {
        when {
            defaultContracts.isEmpty() -> navigateToManageActivity(this, null, 0, child, 126)
            else -> showDefaultListPopup(defaultContracts.sortedBy { it.text }, child)
        }
    }

    private fun showDefaultListPopup(contracts: List<ContractModel<*>>, child: BaseChild<*>) {
        // The click position indexes the same sorted list given to the fragment, so the chosen row
        // maps to the matching template id.
        val fragment = BottomListFragment.newInstance(ArrayList(contracts), object : BottomSheetClickListener {
            override fun onListItemClicked(position: Int, popupType: Int) {
                navigateToManageActivity(this@ContractsDetailsActivity, contracts[position].id, 0, child, 126)
            }
        }, getString(R.string.contracts_overview_helper_title))
        fragment.show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * Only result code 1 causes a reload. Code 127 refreshes the templates, while 126 (manage) and
     * 128 (sign) refresh the child's contracts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 127 && resultCode == 1 -> {
                presenter.getDefaultContractsList()
            }
            (requestCode == 126 || requestCode == 128)
                    && resultCode == 1 -> {
                presenter.getContractsForChild(child.id!!)
            }
        }
    }

    /**
     * The first three branches all end in viewClicked. In practice, a contract both completed and
     * assigned opens in the viewer, and any other contract opens for editing. For example,
     * completed=true with assigned=null gives edit.
     */
    override fun onLACButton1Clicked(contractModel: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val isCompleted = contractModel.isCompleted == true
        val isAssigned = contractModel.isAssigned == true
        val isSigned = contractModel.isSigned == true
        val isAnySignatureByNursery = contractModel.relationships?.signatures?.any { it.isParent == false }
        val id = contractModel.id ?: 0L

        if (isCompleted && isAssigned && isAnySignatureByNursery == true) viewClicked(id)
        else if (isCompleted && isAssigned && isSigned) viewClicked(id)
        else if (isCompleted && isAssigned) viewClicked(id)
        else editClicked(id, child)
    }

    /**
     * The branches are checked in order, so a nursery signature wins over isSigned. A completed,
     * assigned contract that is signed and also has a nursery signature offers view, copy and
     * delete, but not sign. A contract that is not both completed and assigned offers edit, copy
     * and delete.
     */
    override fun onLACMenuClicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val isCompleted = item.isCompleted == true
        val isAssigned = item.isAssigned == true
        val isSigned = item.isSigned == true
        val isAnySignatureByNursery = item.relationships?.signatures?.any { it.isParent == false }

        val list: ArrayList<BottomSheetDialogItem> = arrayListOf()
        when {
            isCompleted && isAssigned && isAnySignatureByNursery == true -> {
                list.add(BottomSheetDialogItem.view)
                list.add(BottomSheetDialogItem.copy)
                list.add(BottomSheetDialogItem.delete)
            }
            isCompleted && isAssigned && isSigned -> {
                list.add(BottomSheetDialogItem.view)
                list.add(BottomSheetDialogItem.sign)
                list.add(BottomSheetDialogItem.copy)
                list.add(BottomSheetDialogItem.delete)
            }
            isCompleted && isAssigned -> {
                list.add(BottomSheetDialogItem.view)
                list.add(BottomSheetDialogItem.edit)
                list.add(BottomSheetDialogItem.sign)
                list.add(BottomSheetDialogItem.copy)
                list.add(BottomSheetDialogItem.delete)
            }
            else -> {
                list.add(BottomSheetDialogItem.edit)
                list.add(BottomSheetDialogItem.copy)
                list.add(BottomSheetDialogItem.delete)
            }
        }
        val fragment = BottomSheetFragment.newInstance(list, this, item, cardInfo)
        fragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The id is the drawable resource of the chosen bottom-sheet entry. Unknown ids and a null
     * item are ignored, and a missing contract id becomes 0.
     */
    override fun onItemClicked(id: Int, item: ContractModel<RelationshipSignatureModel>?, cardInfo: CardInfo?, position: Int) {
        if (item != null) {
            val contractID = item.id ?: 0L
            when (id) {
                R.drawable.ic_magnifier -> viewClicked(contractID)
                R.drawable.ic_edit -> editClicked(contractID, child)
                R.drawable.ic_sign_pen -> signClicked(contractID)
                R.drawable.ic_copy -> copyClicked(contractID, child)
                R.drawable.ic_delete -> deleteClicked(contractID)
            }
        }
    }

    /**
     * Swipe buttons 1 to 4 map to view, edit, sign and copy, and Del maps to delete. Unlike the
     * menu, they ignore the contract's state, and a missing id becomes 0.
     */
    override fun onSwipeBtn1Clicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        viewClicked(item.id ?: 0L)
    }

    override fun onSwipeBtn2Clicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        val contractID = item.id ?: 0L
        editClicked(contractID, child)
    }

    override fun onSwipeBtn3Clicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        signClicked(item.id ?: 0L)
    }

    override fun onSwipeBtn4Clicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        val contractID = item.id ?: 0L
        copyClicked(contractID, child)
    }

    override fun onSwipeBtnDelClicked(item: ContractModel<RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        deleteClicked(item.id ?: 0L)
    }
}
