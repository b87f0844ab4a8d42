/*
 * Shows the list of default contracts and routes the user to view, edit, copy, delete or create
 * one. On creation the activity builds the header, footer and adapter, then asks the presenter for
 * the list. The presenter answers through showDefaultContractsResult, which stores the contracts
 * and rebuilds the adapter items. Deletions and returns from the manage screen trigger a fresh
 * load, and the chosen sorting type is kept in this activity and applied whenever the list is
 * rebuilt.
 */
package link.admin_side.contracts.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToDefaultManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.DefaultContractItem
import link.admin_side.contracts.view.DefaultContractViewActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomMenuClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.ISorted
import link.general.utils.CroutonUtils
import link.general.utils.JsonUtils

import moxy.presenter.InjectPresenter

class DefaultContractsOverviewActivity : BaseOverviewActivity(), ContractOverviewContract, CardButtonsListener<Long>,
        DialogItemClickListener<Long?>, ISorted, BottomMenuClickListener {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter

    /**
     * Card actions go through these lambdas so the single-button path and the bottom-sheet path
     * behave the same; the trailing number passed to the manage screen is 1 for edit and 2 for
     * copy.
     */
    private val viewClicked: (id: Long) -> Unit = { navigateTo(this, DefaultContractViewActivity::class.java, it, true) }
    private val editClicked: (id: Long) -> Unit = { navigateToDefaultManageActivity(this, it, 1) }
    private val copyClicked: (id: Long) -> Unit = { navigateToDefaultManageActivity(this, it, 2) }
    private val deleteClicked: (id: Long) -> Unit = { showDialogRemove(it.toString()) }

    /**
     * Holds the list exactly as the presenter returned it, so sort() can rebuild the items without
     * another request.
     */
    var contracts: List<ContractModel<RelationshipSignatureModel>>? = null

    private var sortingType: SortingType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before super.onCreate sets up the content view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Returning early skips UI setup and the load when the base class has already decided to
        // close the activity.
        if (isFinishing) {
            return
        }
        setTextToActionBar(resources.getString(R.string.contracts_overview_toolbar_default))
        setFab(findViewById(R.id.base_fab))
        manageFloatingButton()
        initUI()
        getData()
    }

    private fun initUI() {
        setListHeader(ContractOverviewHead(this, getString(R.string.contracts_overview_infocell_default), getString(R.string.contracts_overview_spoiler_default)))
        setListFooter(BaseOverviewFooter(getString(R.string.contracts_overview_button_default), this))
        initAdapter()
    }

    fun getData() {
        presenter.getDefaultContractsList()
    }

    override fun showError(error: String) {
        // The raw error is turned into a readable message for the dialog, and the base class then
        // gets an empty string.
        showAlertDialog(JsonUtils.getResultFullMessage(error))
        super.showError("")
    }

    override fun showResult(result: ContractsResponse?) {}

    override fun showDefaultContractsResult(result: ContractsResponse?) {
        setLayoutManager()
        showData(result)
    }

    override fun showDeleteSuccess() {
        CroutonUtils.showDeleted(this)
        // Sets result 1 so the calling screen can also tell that the data changed.
        presenter.getDefaultContractsList()
        setResult(1)
    }

    private fun showData(result: ContractsResponse?) {
        // A null response, a null list and an empty list all give size 0 and the empty spoiler
        // text.
        val size = if (!result?.contracts.isNullOrEmpty()) result!!.contracts!!.size else 0
        val spoilerText = getString(if (size > 0) R.string.contracts_overview_spoiler_default else R.string.contracts_overview_spoiler_empty_default)
        (listHeader as ContractOverviewHead).setSpoilerText(spoilerText)
        this.contracts = result?.contracts
        // The first character is uppercased only for ordering, so "apple" sorts beside "Apple";
        // sortedBy puts null names first. A comparator set by the user is applied on top of this
        // inside createFlexibleList.
        updateAdapter(createFlexibleList(contracts?.sortedBy{it.defaultContractName?.replaceFirstChar { c -> c.uppercase() }}))
    }

    private fun setLayoutManager() {
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
    }

    private fun createFlexibleList(contracts: List<ContractModel<RelationshipSignatureModel>>? = null): List<AbstractFlexibleItem<*>> {
        val flexibleList = ArrayList<AbstractFlexibleItem<*>>()
        // Null or empty input gives exactly one placeholder item, whose key ends in _0.
        if(contracts.isNullOrEmpty())
            flexibleList.add(BaseEmptyItem("DefaultContractsEmptyItem_${flexibleList.size}", getString(R.string.contracts_overview_emptyList_default)))
        else {
            val comparator = getComparator()
            // With no sorting type chosen, the incoming order is kept.
            if(comparator != null && contracts.size > 1) {
                // This sorts the list that was passed in place, so in sort() it reorders the
                // stored contracts field itself.
                Collections.sort(contracts, comparator)
            }
            // Item keys come from the position after sorting, e.g. DefaultContractItem_0 for the
            // first row.
            contracts.forEachIndexed { index, contract ->
                flexibleList.add(DefaultContractItem("DefaultContractItem_$index", contract, this))
            }
        }
        return flexibleList
    }

    override fun onFooterButtonClick() {
        // Id 0 with mode 0 opens the manage screen for a new contract.
        navigateToDefaultManageActivity(this, 0, 0)
    }

    override fun delete(id: String) {
        // The id arrives as a string from deleteClicked and is parsed back to Long here.
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 126 are handled; the result code is passed on to the
        // caller, and 1 triggers a reload.
        if(requestCode == 126) {
            setResult(resultCode)
            if(resultCode == 1) {
                presenter.getDefaultContractsList()
            }
        }
    }

    override fun onLACButton1Clicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        viewClicked(item)
    }

    override fun onLACMenuClicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        val listMenuItems = ArrayList<BottomSheetDialogItem>()
        listMenuItems.add(BottomSheetDialogItem.view)
        listMenuItems.add(BottomSheetDialogItem.edit)
        listMenuItems.add(BottomSheetDialogItem.copy)
        listMenuItems.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(listMenuItems, this, item as Serializable, cardInfo).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: Long?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            // The menu entry is recognised by its icon resource, and a missing id falls back to 0.
            R.drawable.ic_copy -> copyClicked(item ?: 0)
            R.drawable.ic_delete -> deleteClicked(item ?: 0)
            R.drawable.ic_edit -> editClicked(item ?: 0)
            R.drawable.ic_magnifier -> viewClicked(item ?: 0)
        }
    }

    override fun getSortingType(): SortingType? = sortingType

    override fun getOptions(): ArrayList<MenuOption> = arrayListOf(MenuOption.sortBy)

    /**
     * Every option, including sort, is handled by opening the new-contract screen, because
     * optionId is ignored.
     */
    override fun handleOptionSelection(optionId: Int) {
        onFooterButtonClick()
    }

    override fun setSortingType(sortingType: SortingType) {
        this.sortingType = sortingType
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // Rebuilds from the stored contracts without the name pre-sort of showData, so only the
        // comparator decides the order.
        updateAdapter(createFlexibleList(contracts))
    }

    override fun populateSortingOptions() {
        // These two entries are the ids that getComparator checks.
        getSortingOptions().add(SortingType(R.string.helper_titleAsc))
        getSortingOptions().add(SortingType(R.string.helper_titleDesc))
    }

    fun getComparator(): Comparator<ContractModel<RelationshipSignatureModel>>? {
        val sortingType = sortingType ?: return null
        // Any sorting type other than ascending gives descending. With names "b" and "A",
        // ascending ignores case and puts "A" first, and the descending comparator swaps its
        // operands to put "b" first.
        return if(sortingType.id == R.string.helper_titleAsc)
            // Case-insensitive comparison; a null name compares as an empty string.
            Comparator { l, r -> (l.defaultContractName ?: "").compareTo(r.defaultContractName ?: "", true) }
        else {
            Comparator { l, r -> (r.defaultContractName ?: "").compareTo(l.defaultContractName ?: "", true)}
        }
    }

    override fun getSpoilerImageRes(): Int = 0

    override fun getSpoilerImage(): String = ""

    override fun getSpoilerTitle(): String = ""

    override fun isFloatingButtonVisible(): Boolean = true

    companion object {
        const val REQUEST_CODE = 127
    }
}
