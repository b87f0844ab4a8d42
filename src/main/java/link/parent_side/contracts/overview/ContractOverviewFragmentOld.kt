/*
 * Builds a parent's list of per-child contract cards from a contracts response and lets the user
 * open one child's contracts. initData asks the presenter for contracts, and the presenter answers
 * through showResult. showData then turns the response into ContractChildrenItem rows and passes
 * them to updateAdapter. A local broadcast with action "contracts" runs initData again, so the
 * list reloads whenever that broadcast arrives. The card's first button and the bottom-sheet view
 * entry both end in onViewClicked, which starts an intent carrying the child id and the card info.
 */
package link.parent_side.contracts.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.contracts.DateFormatter
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.overview.data.ContractsResponse.ContractModel
import link.parent_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.parent_side.contracts.overview.data.SignatureModelView
import link.parent_side.contracts.overview.data.SignedContractType
import link.parent_side.contracts.overview.model.ContractChildrenItem
import link.parent_side.contracts.overview.model.ContractOverviewHead

import moxy.presenter.InjectPresenter

class ContractOverviewFragmentOld : BaseOverviewFragment(), ContractOverviewView,
        CardButtonsListener<Long>, DialogItemClickListener<Long> {

    override fun getToolbarTitleRes() = R.string.ps_contracts_overview_toolbar

    /**
     * Assigned by the presenter binder; it is lateinit, so reading it before binding throws.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter

    override fun onLACButton1Clicked(childId: Long, cardInfo: CardInfo, itemPosition: Int) {
        onViewClicked(childId, cardInfo)
    }

    /**
     * The child id goes to the sheet as its item and comes back as the item argument of
     * onItemClicked.
     */
    override fun onLACMenuClicked(item: Long, cardInfo: CardInfo, itemPosition: Int) {
        val list = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem.view)
        }
        BottomSheetFragment.newInstance(
                list, this, item, cardInfo
        ).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun getHeader(): BaseFlexibleHeader {
        return ContractOverviewHead(this)
    }

    /**
     * Registers for the "contracts" action on the local broadcast manager; onDestroy unregisters
     * this same receiver.
     */
    override fun initBroadcastReceiver() {
        setBroadcastReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        })
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("contracts"))
    }

    override fun initData() {
        presenter.showContractsList()
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver!!)
    }

    override fun showResult(result: ContractsResponse) {
        showData(result)
    }

    /**
     * A null response gives null lists, which createFlexibleList turns into an empty list for
     * updateAdapter.
     */
    private fun showData(contractsResponse: ContractsResponse?) {
        updateAdapter(createFlexibleList(
                contracts = contractsResponse?.contracts,
                children = contractsResponse?.children,
                rooms = contractsResponse?.rooms
        ))
    }

    /**
     * Pairs each child with its contracts by childId and builds one item per child, sorted by
     * first name. Example: with children A and B and contracts only for B, A gets contractSigned
     * false and a null status.
     */
    private fun createFlexibleList(
            contracts: List<ContractModel<RelationshipSignatureModel>>? = null,
            children: List<BaseChild<*>>? = null,
            rooms: List<BaseRoom>? = null
    ): List<AbstractFlexibleItem<*>> {
        val contractChildItems = mutableListOf<ContractChildrenItem>()
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()

        // The first room matching the child's roomId is used, or null when none matches. With a
        // null rooms list the room is null and the title becomes empty.
        val childrenWithLastContract = children?.map { child ->
            val room = rooms?.firstOrNull { child.roomId == it.id }
            // apply sets roomTitle on the response's own child objects and returns them.
            child.apply { roomTitle = room?.title.orEmpty() }
        }?.map { child ->
            val childContracts = contracts?.filter { child.id == it.childId }.orEmpty()
            child to childContracts
        }
        childrenWithLastContract?.forEach { pair ->
            // newest contract first
            val lastContract = pair.second.sortedWith(Comparator { o1, o2 ->
                compareValues(
                        DateFormatter.getDateTimeValue(o2.datetime),
                        DateFormatter.getDateTimeValue(o1.datetime)
                )
            }).firstOrNull()

            val contractWithoutYourSignature = pair.second.firstOrNull { it.isSigned == false }
            // has signatures, but none of them with isParent == false
            val contractWithoutParentSignature = pair.second.firstOrNull { model ->
                val signatures = model.relationships?.signatures

                // This is null only when signatures is null, and then the size check already
                // fails.
                val hasNonParentSignature = signatures?.any { it.isParent == false }
                (signatures?.size ?: 0) >= 1 && hasNonParentSignature == false
            }

            // Status priority is NOT_SIGNED, then PARTIALLY_SIGNED, then SIGNED. For example, one
            // unsigned contract alongside one carrying only parent signatures gives NOT_SIGNED.
            // With no contracts, both the date and the status are null.
            val childSignatureModel = SignatureModelView(
                    datetime = lastContract?.datetime,
                    contractType = when {
                        contractWithoutYourSignature != null -> SignedContractType.NOT_SIGNED
                        contractWithoutParentSignature != null -> SignedContractType.PARTIALLY_SIGNED
                        pair.second.isNotEmpty() -> SignedContractType.SIGNED
                        else -> null
                    }
            )
            // The id is built from the child id, so each child gets its own item id when child ids
            // are unique.
            contractChildItems.add(
                    ContractChildrenItem(
                            id = "ContractChildrenItem ${pair.first.id}",
                            child = pair.first,
                            signature = childSignatureModel,
                            contractSigned = pair.second.isNotEmpty(),
                            listener = this
                    )
            )
        }

        flexibleList.addAll(contractChildItems.sortedBy { it.child.firstName })

        return flexibleList
    }

    override fun onItemClicked(id: Int, item: Long?, cardInfo: CardInfo, position: Int) {
        when (id) {
            // This is the only id handled; any other menu id does nothing.
            R.drawable.ic_magnifier -> {
                onViewClicked(item!!, cardInfo)
            }
        }
    }

    /**
     * The child id goes under the "id" extra and the card info under the "cardInfo" extra.
     */
    fun onViewClicked(childId: Long, cardInfo: CardInfo) {
        val intent = Intent(activity, ContractsOverviewFragment::class.java)
        intent.putExtra("id", childId)
        intent.putExtra("cardInfo", cardInfo)
        startActivity(intent)
    }
}
