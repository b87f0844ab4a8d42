/*
 * Shows each child's latest invoice as a card list and opens the invoice-by-date screen for a
 * chosen child. On setup, initData asks the presenter for the list, and the reply comes back
 * through showChildListSuccess or showChildListError. The success path parses the JSON into an
 * InvoiceItem and fills the adapter; the error path clears it. A local broadcast with
 * PARENT_INVOICE_CHANGED repeats the request, and onDestroy unregisters that receiver. Each card
 * gets two click lambdas: one opens the invoice, the other opens a bottom sheet whose choice
 * returns through onItemClicked.
 */
package link.parent_side.invoices.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.utils.JsonUtils
import link.parent_side.invoices.by_date.InvoiceByDateActivity
import link.parent_side.invoices.overview.data.InvoiceItem
import link.parent_side.invoices.overview.models.InvoiceOverviewHead
import link.parent_side.invoices.overview.models.InvoiceOverviewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

class InvoiceOverviewFragment : BaseOverviewFragment(), InvoiceOverviewContract, DialogItemClickListener<InvoiceItem.ChildInvoiceItem> {

    companion object {
        /**
         * Local broadcast action; any sender of it makes this screen reload the invoice list.
         */
        const val PARENT_INVOICE_CHANGED = "babys_parent_invoice_changed"
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.parent_book_invoices_title
    }

    @InjectPresenter
    lateinit var presenter: InvoiceOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): InvoiceOverviewPresenter {
        // Moxy calls this through the generated binder to build the presenter, passing the host
        // activity.
        return InvoiceOverviewPresenter(activity)
    }

    override fun getHeader(): AbstractFlexibleItem<*>? {
        return InvoiceOverviewHead()
    }

    override fun initBroadcastReceiver() {

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                makeRequestToInvoice()
            }
        }

        // Registered on the local broadcast manager, so only in-app broadcasts with this action
        // trigger a reload.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(PARENT_INVOICE_CHANGED))

    }

    override fun onItemClicked(id: Int, item: InvoiceItem.ChildInvoiceItem?, cardInfo: CardInfo?, position: Int) {
        // Bottom sheet selections arrive here, and any id opens the invoice view, since
        // onMenuClicked offers only the view entry.
        onViewClicked(item!!)
    }


    /**
     * The room title read here is the one createFlexibleList copied onto the child before its card
     * was built.
     */
    private val onViewClicked: (InvoiceItem.ChildInvoiceItem) -> Unit = { invoice ->
        val intent = Intent(activity, InvoiceByDateActivity::class.java)
        intent.putExtra("childId", invoice.id!!)
        intent.putExtra("room", invoice.roomTitle)
        intent.putExtra("invoicesType", invoice.relationships.lastInvoice.type)
        startActivity(intent)
    }

    private val onMenuClicked: (InvoiceItem.ChildInvoiceItem, CardInfo) -> Unit = { invoice, infoList ->
        val menuList = ArrayList<BottomSheetDialogItem>()
        menuList.add(BottomSheetDialogItem.view)

        BottomSheetFragment.newInstance(menuList, this, invoice, infoList).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun initData() {
        makeRequestToInvoice()
    }

    private fun makeRequestToInvoice() {
        presenter.getInvoicesList()
    }

    override fun showChildListSuccess(result: String) {
        try {
            // Gson maps only the response's data object into InvoiceItem; a missing data key or
            // malformed JSON throws JSONException.
            val invoiceItem = gson.fromJson(JSONObject(result).getJSONObject("data").toString(), InvoiceItem::class.java)
            updateAdapter(createFlexibleList(invoiceItem))
        } catch (e: JSONException) {
            e.printStackTrace()
            // A malformed response goes down the error path with a fixed message, which also
            // empties the list.
            showChildListError("No data")
        }
    }

    override fun showChildListError(error: String?) {
        // A null or blank error skips the message, but the list is still cleared below.
        if (error != null && !TextUtils.isEmpty(error)) {
            super.showError(JsonUtils.getResultFullMessage(error))
        }
        updateAdapter(emptyList())
    }

    private fun createFlexibleList(invoiceItem: InvoiceItem): List<AbstractFlexibleItem<*>> {
        val allItems = ArrayList<AbstractFlexibleItem<*>>()
        // For each child, a room whose id equals roomId sets roomTitle; with no match the title is
        // left unchanged. Cards are then ordered by first name, so Zoe and Adam show Adam first.
        allItems.addAll(invoiceItem.child.map { invoice ->
            invoiceItem.room.forEach { room ->
                if (room.id == invoice.roomId){
                    invoice.roomTitle = room.title
                }
            }
            InvoiceOverviewItem("InvoiceOverviewItem ${invoice.id}", invoice, onViewClicked, onMenuClicked)
        }.sortedBy { it.child.firstName })

        return allItems
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in initBroadcastReceiver; the null check skips
        // it when no receiver was set.
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver!!)
        }
    }
}
