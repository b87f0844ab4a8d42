/*
 * Shows one child's invoices for a selected year, grouped by term, by month, or by month with
 * weekly sub-rows, depending on the invoices type passed in the intent. onCreate reads the intent
 * and the current year, sets a header row, asks the presenter for the list, and listens for a
 * local invoice-changed broadcast that repeats the request. The presenter answers through
 * showChildListSuccess, which parses the JSON, attaches the child to the header and rebuilds the
 * adapter from createFlexibleList. Year navigation, the year picker and invoice confirmation each
 * update state and then request the list again.
 */
package link.parent_side.invoices.by_date

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.reflect.TypeToken

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.JsonUtils
import link.parent_side.invoices.InvoicePaidable
import link.parent_side.invoices.by_date.models.InvoiceByDateHead
import link.parent_side.invoices.by_date.models.InvoiceByDateMonthItem
import link.parent_side.invoices.by_date.models.InvoiceByDateParentItem
import link.parent_side.invoices.by_date.models.InvoiceByDateTermlyItem
import link.parent_side.invoices.by_date.models.InvoiceByDateWeekItem
import link.parent_side.invoices.overview.data.InvoiceItem
import link.parent_side.invoices.view.InvoiceViewActivity
import link.parent_side.invoices.view.data.InvoiceViewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the presenter's view, as the target for invoice confirmation from list items, and as the
 * listener for the bottom sheet opened from an item's menu.
 */
class InvoiceByDateActivity : BaseOverviewActivity(), InvoiceByDateView,
    InvoicePaidable, DialogItemClickListener<Serializable> {

    companion object {
        /**
         * Intent extra whose value is matched case-insensitively against the constants below; any
         * other value, including a missing one, gives the weekly layout.
         */
        const val EXTRAS_KEY_INVOICES_TYPE = "invoicesType"
        const val INVOICES_TYPE_WEEKLY = "weekly"
        const val INVOICES_TYPE_TERMLY = "termly"
        const val INVOICES_TYPE_MONTHLY = "monthly"
    }

    /**
     * Assigned through InvoiceByDateActivity$$PresentersBinder, which obtains the instance from
     * providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: InvoiceByDatePresenter
    private var broadcastManager: LocalBroadcastManager? = null
    private var invoicesType: String? = null
    /**
     * Year shown and requested, as a decimal string; initData, onYearMonthSet and the prev/next
     * handlers keep it equal to the year in calendar.
     */
    var year: String? = null
    var childId: Long? = null
    /**
     * Set from the server response in showChildListSuccess before createFlexibleList runs; monthly
     * rows, and weekly rows of months that have an invoice, read it with !!, so it must be set
     * before the list is built.
     */
    var childObject: InvoiceViewItem.ChildInvoiceItem? = null

    @ProvidePresenter
    fun providePresenter(): InvoiceByDatePresenter {
        return InvoiceByDatePresenter(this)
    }

    /**
     * initData must run before initUI, which reads year with !!, and the header must exist before
     * the first response tries to update it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.parent_book_invoices_bydate_title))
        initData()
        initUI()
        makeRequestToInvoice()
        broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager!!.registerReceiver(receiver, IntentFilter("babys_parent_invoice_changed"))
    }

    fun initData() {
        // Starts from the inherited calendar, so the picker and prev/next steps move from the same
        // calendar.
        year = calendar.get(Calendar.YEAR).toString()

        // 0L when the extra is absent.
        childId = intent.getLongExtra("childId", 0L)
        invoicesType = intent.getStringExtra(EXTRAS_KEY_INVOICES_TYPE)
    }

    private fun initUI() {
        // childObject is still null here, so the header starts without a child;
        // showChildListSuccess fills in its child.
        setListHeader(
            InvoiceByDateHead(
                year!!,
                childObject as BaseChild<*>?,
                INVOICES_TYPE_MONTHLY.equals(invoicesType, true),
                this
            )
        )
        initAdapter()
    }

    private fun makeRequestToInvoice() {
        presenter.getInvoiceByDateList(childId, year)
    }

    /**
     * Expects data.invoices, data.child with relationships.room.title, and optionally
     * data.yearlyTerms; on a JSONException the list is emptied.
     */
    override fun showChildListSuccess(result: String) {
        LogApp.debug("invoiceScreen","showChildListSuccess result $result")
        try {
            val data = JSONObject(result).getJSONObject("data")
            val invoices = gson.fromJson<List<InvoiceItem.InnerInvoiceItem>>(
                data.getJSONArray("invoices").toString(),
                object : TypeToken<List<InvoiceItem.InnerInvoiceItem?>?>() {}.type)
            // Without yearlyTerms the termly branch produces no rows.
            val terms = if (data.has("yearlyTerms")) gson.fromJson<List<InvoiceItem.YearlyTerm>>(
                data.getJSONArray("yearlyTerms").toString(),
                object : TypeToken<List<InvoiceItem.YearlyTerm?>?>() {}.type) else emptyList()
            childObject = gson.fromJson(
                JSONObject(result).getJSONObject("data").getJSONObject("child").toString(),
                InvoiceViewItem.ChildInvoiceItem::class.java
            )
            childObject!!.roomTitle = childObject!!.relationships.room.title
            val listHeader = listHeader
            // Refreshes the existing header row in place with the parsed child instead of
            // replacing it.
            if (listHeader != null) {
                (listHeader as InvoiceByDateHead).child = childObject
                (flexibleAdapter as BaseFlexibleAdapter<IFlexible<*>?>).updateItem(listHeader)
            }
            updateAdapter(createFlexibleList(invoices, terms))
        } catch (e: JSONException) {
            LogApp.debug("invoiceScreen","showChildListSuccess e ${e.message}")
            e.printStackTrace()
            // Clears the list so rows from an earlier request do not stay on screen.
            updateAdapter(emptyList())
        }
    }

    /**
     * Termly: one row per invoice in the order received, paired with the term whose id equals its
     * yearlyTermId; first throws NoSuchElementException when no term matches. Otherwise there are
     * always twelve month rows, January to December.
     */
    private fun createFlexibleList(invoices: List<InvoiceItem.InnerInvoiceItem>, terms: List<InvoiceItem.YearlyTerm>): List<AbstractFlexibleItem<*>> {
        val result = ArrayList<AbstractFlexibleItem<*>>()
        if (INVOICES_TYPE_TERMLY.equals(invoicesType, true)) {
            if (!invoices.isNullOrEmpty() && !terms.isNullOrEmpty()) {
                for ((i, item) in invoices.withIndex()) {
                    val term = terms.first { it.id == item.yearlyTermId }
                    result.add(InvoiceByDateTermlyItem("InvoiceByDateTermlyItem_$i",
                        term, item, this, onMonthlyViewClicked, onMenuClicked))
                }
            }
        } else {
            val c = Calendar.getInstance()
            // Day 1 is set first so setting the month cannot roll over: on 31 March, setting
            // February without it would land in early March.
            c.set(Calendar.DATE, 1)
            for (i in 0..11) {
                c.set(Calendar.MONTH, i)
                var invoiceItem: InvoiceItem.InnerInvoiceItem? = null

                // The month is the text between the first and last hyphen, so a date of 2023-04-15
                // gives 04, which matches i = 3, April; the first match wins and the year part is
                // not compared.
                for (k in invoices.indices) {
                    LogApp.debug("invoiceScreen", "InnerInvoiceItem ${invoices[k].date}")
                    val date =
                        invoices[k].date.substring(
                            invoices[k].date.indexOf("-") + 1,
                            invoices[k].date.lastIndexOf("-")
                        )
                    LogApp.debug("invoiceScreen", "date $date")
                    if (date.toInt() == i + 1) {
                        invoiceItem = invoices[k]
                        break
                    }
                }
                LogApp.debug("invoiceScreen", "invoiceItem $invoiceItem")

                // One row per month; months without an invoice get a null invoice.
                if (INVOICES_TYPE_MONTHLY.equals(invoicesType, true)) {
                    var monthLabel = (c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: "")
                    monthLabel = "$monthLabel, $year"
                    result.add(InvoiceByDateMonthItem(
                            "InvoiceByDateMonthItem $i", monthLabel,
                            invoiceItem, this, childObject!!.relationships.room.title,
                            onMonthlyViewClicked, onMenuClicked
                        )
                    )
                } else {
                    var monthLabel = (c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: "")
                    monthLabel = "$monthLabel, $year"
                    // Only the parent for today's calendar month starts expanded, whatever year is
                    // selected.
                    val isExpanded = i == Calendar.getInstance().get(Calendar.MONTH)

                    val parentItem = InvoiceByDateParentItem(
                        "InvoiceByDateParentItem$i", monthLabel,
                        R.drawable.ic_invoicing, isExpanded
                    )

                    // Each period entry becomes a child row with a 1-based week number, so the
                    // third entry gets week 3; months with no invoice stay as empty parents.
                    invoiceItem?.let {
                        val period = invoiceItem.period

                        for (j in period.indices) {
                            val baseWeeklyItem = InvoiceByDateWeekItem(
                                "InvoiceByDateWeekItem $i/$j",
                                invoiceItem.id, j + 1, period[j], this, childObject!!.relationships.room.title, onWeeklyViewClicked, onMenuClicked
                            )
                            parentItem.addSubItem(baseWeeklyItem)
                        }
                    }

                    result.add(parentItem)
                }
            }
        }
        return result
    }

    /**
     * Also reached from the bottom sheet through onItemClicked.
     */
    private val onMonthlyViewClicked: (InvoiceItem.InnerInvoiceItem) -> Unit = {invoiceItem ->
        val intent = Intent(this@InvoiceByDateActivity, InvoiceViewActivity::class.java)
        intent.putExtra("invoiceId", invoiceItem.id)
        startActivity(intent)
    }

    /**
     * Opens an invoice at the given week number.
     */
    private val onWeeklyViewClicked: (String, Int)->Unit = { idInvoice, i ->
        val intent = Intent(this@InvoiceByDateActivity, InvoiceViewActivity::class.java)
        intent.putExtra("invoiceId", idInvoice)
        intent.putExtra("weekNumber", i)
        startActivity(intent)
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Nothing is shown for a null or empty error.
     */
    override fun showChildListError(error: String?) {
        if (!error.isNullOrEmpty()) {
            super.showError(JsonUtils.getResultFullMessage(error))
        }
    }

    override fun confirmError(error: String?) {
        if (!error.isNullOrEmpty()) {
            super.showError(JsonUtils.getResultFullMessage(error))
        }
    }

    /**
     * Reloads the current child and year so rows reflect the confirmation.
     */
    override fun confirmSuccess(result: String) {
        presenter.getInvoiceByDateList(childId, year)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        broadcastManager!!.unregisterReceiver(receiver)
    }

    /**
     * Any broadcast with the invoice-changed action reloads the current child and year.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            makeRequestToInvoice()
        }
    }

    /**
     * The presenter answers through confirmSuccess or confirmError.
     */
    override fun invoiceConfirmed(id: String, weekNumber: String) {
        presenter.confirmInvoice(id, weekNumber)
    }

    /**
     * month is ignored; updating calendar as well lets later prev/next steps start from the picked
     * year.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        this.year = year.toString()
        calendar[Calendar.YEAR] = year
        presenter.getInvoiceByDateList(childId, this.year)
    }

    /**
     * Offers only the view action; the choice comes back through onItemClicked with the same
     * invoice and card info.
     */
    private val onMenuClicked: (Serializable, CardInfo)->Unit = { invoice, cardInfo ->
        val listItems = ArrayList<BottomSheetDialogItem>()
        listItems.add(BottomSheetDialogItem.view)
        val draggableFragment = BottomSheetFragment.newInstance(listItems, this, invoice, cardInfo)
        draggableFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * A whole invoice arrives as InnerInvoiceItem; a week arrives as the invoice id String with
     * its week number in cardInfo.tag, which must be a non-null Int. Other types are ignored.
     */
    override fun onItemClicked(
        id: Int,
        item: Serializable,
        cardInfo: CardInfo?,
        position: Int) {
        if (item is InvoiceItem.InnerInvoiceItem) {
            onMonthlyViewClicked(item)
        } else if (item is String){
            val i = cardInfo!!.tag as Int
            onWeeklyViewClicked(item, i)
        }
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    override fun onPrevDate() {
        // Steps calendar and the year string together; 2024 becomes 2023 and that year is
        // requested.
        calendar.add(Calendar.YEAR, -1)
        year = calendar.get(Calendar.YEAR).toString()
        presenter.getInvoiceByDateList(childId, year)
    }

    override fun onNextDate() {
        // Same as onPrevDate, one year forward.
        calendar.add(Calendar.YEAR, 1)
        year = calendar.get(Calendar.YEAR).toString()
        presenter.getInvoiceByDateList(childId, year)
    }
}
