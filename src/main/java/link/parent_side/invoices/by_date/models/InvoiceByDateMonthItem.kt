/*
 * Binds one month row of the by-date invoice list: a card titled with the month name, whose
 * subtitle shows the latest period's amount and whose status follows that period's paid state.
 * Without an invoice item the row shows the n/a text with an undefined status, and every click
 * listener is removed. With one, tapping the card opens the monthly view and the menu button
 * passes the invoice and a CardInfo summary. An unpaid invoice also gets a swipe button that marks
 * it paid through paidable.
 */
package link.parent_side.invoices.by_date.models

import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.invoices.InvoicePaidable
import link.parent_side.invoices.overview.data.InvoiceItem

class InvoiceByDateMonthItem(id: String?,
                             var monthName: String,
                             var invoiceItem: InvoiceItem.InnerInvoiceItem?,
                             var paidable: InvoicePaidable,
                             var room: String,
                             private val onMonthlyViewClicked: (InvoiceItem.InnerInvoiceItem) -> Unit,
                             private val onMenuClicked: (Serializable, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {

        val context = holder.contentView.context
        var value: CharSequence = context.getString(R.string.n_a)
        var status: Status = Status.notDefined
        var isInvoice = false

        if (invoiceItem != null) {

            // Only the last period is used, so period must hold at least one entry.
            val period: InvoiceItem.PeriodInvoiceItem = invoiceItem!!.period[invoiceItem!!.period.size - 1]

            val generalSum = period.generalSum

            val generalNumber = generalSum!!.toDouble()
            val nf = NumberFormat.getCurrencyInstance()
            nf.currency = Currency.getInstance(period.currency)
            // The sign is stripped before formatting and added back as a plain leading dash, so
            // -12.5 becomes "-" followed by the currency-formatted 12.5.
            var amountFormatted = nf.format(Math.abs(generalNumber))
            amountFormatted = if (generalNumber < 0) "-" + amountFormatted else amountFormatted

            // The match ignores case, and any other value, or null, falls through to warning.
            status = when {
                "unpaid".equals(period.status, ignoreCase = true) -> Status.alert
                "paid".equals(period.status, ignoreCase = true) -> Status.allOk
                else -> Status.warning
            }

            value = amountFormatted
            isInvoice = true
        }

        holder.card.setLeftImageIcon(R.drawable.ic_invoicing)
        holder.card.setTitle(monthName)
        val subTitle = TextUtils.concat(
                context.getString(R.string.parent_book_invoices_item_amount),
                " ",
                value)
        holder.card.setSubTitle(subTitle)
        holder.card.setCardStatus(status)

        val values = ArrayList<TitleValuePair>().apply {
            add(TitleValuePair(R.string.parent_book_invoices_item_amount, value))
        }
        // CardInfo is built on every bind but is only handed on through the menu button.
        val cardInfo = CardInfo(monthName, values, R.drawable.ic_invoicing)
        if (isInvoice){
            holder.card.setCardListener { onMonthlyViewClicked(invoiceItem!!) }
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener { onMenuClicked(invoiceItem!!, cardInfo) }
        }else{
            holder.card.hideButton2()
            holder.card.setOnClickListener(null)
            holder.card.setCardListener(null)
            holder.btnMenu.setOnClickListener(null)
        }
        // An unpaid invoice is confirmed as paid, all its weeks ("0").
        holder.setListener(holder.swipeBtn2, R.drawable.ic_check, if (status == Status.alert)
            View.OnClickListener { paidable.invoiceConfirmed(invoiceItem!!.id, "0") } else null)

    }

    /**
     * A null title never matches; the title is lowercased and trimmed, while constraint is
     * compared as given and must not be null.
     */
    override fun filter(constraint: String?): Boolean = title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint!!) ?: false

}
