/*
 * Renders one child's card in the invoice overview: avatar, name, a label for the last invoice
 * period, a status colour and the amount. bindViewHolder reads the final period of the child's
 * last invoice and maps its status text to a Status. It formats the sum as currency, builds the
 * period label according to the invoice type, then wires the click lambdas the fragment supplied.
 * A child without a last invoice period gets an n/a label, an undefined status, amount 0 and no
 * click handlers.
 */
package link.parent_side.invoices.overview.models

import android.content.Context

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale

import kotlin.math.abs

import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.parent_side.invoices.overview.data.InvoiceItem

/**
 * child is mutable and is the object passed to both click callbacks.
 */
class InvoiceOverviewItem(
        id: String, var child: InvoiceItem.ChildInvoiceItem,
        private val onViewClicked: (InvoiceItem.ChildInvoiceItem) -> Unit,
        private val onMenuClicked: (InvoiceItem.ChildInvoiceItem, CardInfo) -> Unit)
    : BaseLeftAvatarCardListItem(id) {

    /**
     * Scratch calendars reused on every bind to compare the year and month of a custom period's
     * two dates.
     */
    val calendar1: Calendar = Calendar.getInstance()
    val calendar2: Calendar = Calendar.getInstance()

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {

        val context = holder.contentView.context
        var last = context.getString(R.string.n_a)
        var mightShowButton = false
        val status: Status
        val amount: String

        // The card becomes clickable only when this whole chain is present.
        if (child.relationships != null && child.relationships.lastInvoice != null && child.relationships.lastInvoice.period != null) {

            val relationships = child.relationships
            val lastInvoice = relationships.lastInvoice
            val lastInvoicePeriod = lastInvoice.period

            mightShowButton = true
            // The last entry of the period list supplies the status, sum, currency and dates.
            val invoice = lastInvoicePeriod.last()
            val invoiceStatus = invoice.status
            status = when (invoiceStatus) {
                "unpaid" -> Status.alert
                "pending" -> Status.warning
                "paid" -> Status.allOk
                else -> Status.notDefined
            }
            // The sign is dropped before formatting, so a sum of -12.5 in GBP shows as £12.50 in a
            // UK default locale. Currency.getInstance throws IllegalArgumentException for a code
            // that is not ISO 4217.
            val generalSum = invoice.generalSum.toDouble()
            val numberFormat = NumberFormat.getCurrencyInstance()
            numberFormat.currency = Currency.getInstance(invoice.currency)
            amount = numberFormat.format(abs(generalSum))
            // Monthly invoices are labelled from the first interval date alone, as short month and
            // year.
            if (lastInvoice.type.equals("monthly")) {
                val format = DateFormat(invoice.dateInterval[0])
                last = format.monthShortYearFormat
            } else if (lastInvoice.type.equals("termly")) {
                // Termly invoices use the last invoice's own date rather than the period interval.
                last = DateTimeFormatter.getDateConverted(child.relationships.lastInvoice.date)
            } else {
                // Any other type is shown as a range and needs both interval dates.
                val dateFrom = invoice.dateInterval[0]
                val dateTo = invoice.dateInterval[1]

                try {
                    calendar1.time = dateFormat.parse(dateFrom)
                    calendar2.time = dateFormat.parse(dateTo)

                    val dateFromFormat = DateFormat(dateFrom)
                    val dateToFormat = DateFormat(dateTo)

                    // Within one month, only the start day with its suffix precedes the full end
                    // date. Across months of one year, the start also gets its short month name.
                    // Across years, both ends use the full format.
                    last = if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                        if (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) context.getString(R.string.duration_from_to, dateFromFormat.dayWithSuffix, dateToFormat.currentDateFormat)
                        else context.getString(R.string.duration_from_to, dateFromFormat.dayWithSuffix + " " + calendar1.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), dateToFormat.currentDateFormat)
                    } else context.getString(R.string.duration_from_to, dateFromFormat.currentDateFormat, dateToFormat.currentDateFormat)
                } catch (e: ParseException) {
                    // On a parse failure the label keeps the n/a text set above.
                    e.printStackTrace()
                }
            }
        } else {
            status = Status.notDefined
            amount = "0"
        }

        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.firstName + " " + child.lastName)
        holder.card.setSubTitle(context.getString(R.string.parent_book_invoices_item_last_invoice) + " " + last)
        holder.card.setCardStatus(status)

        val infoList = ArrayList<TitleValuePair>()
        infoList.add(TitleValuePair(R.string.parent_book_invoices_item_last_invoice, last))
        // The amount row takes the status colour, so an unpaid invoice is tinted with
        // Status.alert's colour.
        val color = ContextCompat.getColor(context, status.colorRes)
        infoList.add(TitleValuePair(R.string.parent_book_invoices_item_amount, amount, color))

        val cardInfo = CardInfo(child.firstName + " " + child.lastName, infoList, child.image)
        // Listeners are set or cleared on every bind because recycled views may previously have
        // held another child's handlers.
        if (mightShowButton) {
            holder.btnMenu.setOnClickListener { onMenuClicked(child, cardInfo) }
            holder.card.setCardListener { onViewClicked(child) }
            holder.setListener(holder.swipeBtn1) { onViewClicked(child) }
        } else {
            holder.card.hideButton2()
            holder.btnMenu.setOnClickListener(null)
            holder.card.setCardListener(null)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // Items without a title never match. Otherwise the lowercased, trimmed title must contain
        // the constraint exactly as given, so "Ann" does not match a title of "Anna", which
        // becomes "anna".
        val myTitle = title ?: return false
        val first = myTitle.lowercase().trim { it <= ' ' }
        return first.contains(constraint!!)
    }

    override fun toString(): String {
        return "ChildrenOverviewItem[" + super.toString() + "]"
    }

    companion object {
        /**
         * Shared by all items; parses interval dates as year-month-day in the default locale.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

}
