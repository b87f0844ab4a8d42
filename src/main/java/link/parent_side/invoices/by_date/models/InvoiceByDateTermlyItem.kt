/*
 * Builds one list card for a yearly invoicing term, taking the amount and status from the first
 * period of the term's invoice. When that period exists and has a status, bindViewHolder shows the
 * signed amount and a status colour, and wires the card tap, the menu and the two swipe buttons to
 * the supplied callbacks and to the paidable confirmer. Otherwise it shows a not-available value
 * and clears every listener. One currency formatter in the companion object is shared by all
 * items, and each bind sets its currency before using it.
 */
package link.parent_side.invoices.by_date.models

import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.abs
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter
import link.parent_side.invoices.InvoicePaidable
import link.parent_side.invoices.overview.data.InvoiceItem

/**
 * The invoice item may be null; in that case the card is drawn with no amount and no actions.
 */
class InvoiceByDateTermlyItem(
    id: String?,
    var yearlyTerm: InvoiceItem.YearlyTerm,
    var invoiceItem: InvoiceItem.InnerInvoiceItem?,
    var paidable: InvoicePaidable,
    private val onMonthlyViewClicked: (InvoiceItem.InnerInvoiceItem) -> Unit,
    private val onMenuClicked: (Serializable, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Both branches set or clear every listener because holders are reused, so a card with no
     * invoice would otherwise keep the callbacks of the card bound to it before.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        holder.contentView.context.let {
            holder.card.setLeftImageIcon(R.drawable.ic_calendar)
            holder.card.title = yearlyTerm.name.capitalize()

            val dateStart = yearlyTerm.startDate
            val dateEnd = yearlyTerm.endDate
            val statusTitle: String
            val statusData: Status

            // Only the first period counts; a null or empty period list leaves invoice null and
            // sends the bind to the not-available branch.
            val invoice = if (invoiceItem?.period != null && invoiceItem?.period?.isNotEmpty() == true) invoiceItem?.period?.get(0) else null

            // An invoice is shown only when exists is the exact string "true" and its status is
            // non-empty.
            if (invoiceItem != null && invoice?.exists == "true" && !TextUtils.isEmpty(invoice?.status)) {
                val status = invoice.status
                val money = invoice.generalSum
                val value = money.toDouble()
                // The shared formatter's currency must be set here on every bind, since another
                // item may have left a different currency on it.
                numberFormat.currency = Currency.getInstance(invoice.currency)
                // The sign is added by hand on the absolute value, so a generalSum of "-12.5" in
                // pounds gives "-£12.50" in a UK locale.
                statusTitle = "${if (value < 0) "-" else ""}${numberFormat.format(abs(value))}"

                // Statuses other than paid and unpaid, including pending, are shown as warnings.
                statusData = if (status == STATUS_UNPAID) Status.alert
                else if (status == STATUS_PAID) Status.allOk
                else Status.warning

                holder.card.showButton2()
                holder.card.cardListener = {
                    onMonthlyViewClicked.invoke(invoiceItem!!)
                }
                val statusItems = mutableListOf<TitleValuePair>().apply {
                    val dateRange = DateTimeFormatter.getDateConverted(dateStart) + " - " + DateTimeFormatter.getDateConverted(dateEnd)
                    add(TitleValuePair(R.string.parent_book_invoice_date_range, dateRange))
                    add(TitleValuePair(R.string.parent_book_invoices_item_amount, statusTitle))
                }
                val statusInfo = CardInfo(yearlyTerm.name, statusItems, R.drawable.ic_calendar)
                holder.btnMenu.setOnClickListener {
                    onMenuClicked.invoke(invoiceItem!!, statusInfo)
                }
                holder.setListener(holder.swipeBtn1, View.OnClickListener {
                    onMonthlyViewClicked.invoke(invoiceItem!!)
                })
                // The check button gets a click action only for unpaid invoices and confirms with
                // "0" as the second argument.
                holder.setListener(holder.swipeBtn2, R.drawable.ic_check, if (status == STATUS_UNPAID)
                    View.OnClickListener { paidable.invoiceConfirmed(invoiceItem!!.id, "0") } else null)
            } else {
                statusTitle = it.getString(R.string.n_a)
                statusData = Status.notDefined

                holder.card.hideButton2()
                holder.card.cardListener = null
                holder.btnMenu.setOnClickListener(null)
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtn2, null)
            }

            // The subtitle is built in both branches and ends with either the amount or the
            // not-available text.
            holder.card.subTitle = "${DateTimeFormatter.getDateConverted(dateStart)} - ${DateTimeFormatter.getDateConverted(dateEnd)}: $statusTitle"
            holder.card.setCardStatus(statusData)
        }
    }

    /**
     * An empty or null constraint matches every item, and an item without a title matches none.
     * Only the title is lowercased, so the constraint is compared exactly as given.
     */
    override fun filter(constraint: String?): Boolean {
        if (TextUtils.isEmpty(constraint)) return true
        val name = getTitle() ?: return false
        // Trims control characters and spaces, not only Unicode whitespace
        return name.lowercase().trim { it <= ' ' }.contains(constraint!!)
    }

    override fun toString(): String {
        return "ChildrenOverviewItem[${super.toString()}]"
    }

    companion object {
        private const val STATUS_PAID = "paid"
        private const val STATUS_UNPAID = "unpaid"

        private val numberFormat = NumberFormat.getCurrencyInstance()
    }
}
