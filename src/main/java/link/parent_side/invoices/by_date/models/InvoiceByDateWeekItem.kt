/*
 * Builds one list card for a single invoiced week, with the week's date range as the title and the
 * amount, tinted by payment status, as the subtitle. The status is worked out first, then the
 * amount text, then the title from the week's two interval dates. If those dates cannot be parsed,
 * the title falls back to the week-number label. Card taps, the menu and the swipe buttons are
 * wired only when the invoice exists and are cleared otherwise, because the holders are reused.
 */
package link.parent_side.invoices.by_date.models

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.Serializable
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
import link.parent_side.invoices.InvoicePaidable
import link.parent_side.invoices.overview.data.InvoiceItem

class InvoiceByDateWeekItem(
    id: String?,
    var idInvoice: String,
    var weekNumber: Int,
    var invoiceItem: InvoiceItem.PeriodInvoiceItem,
    var paidable: InvoicePaidable,
    var room: String,
    private val onWeeklyViewClicked: (String, Int) -> Unit,
    private val onMenuClicked: (Serializable, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    /**
     * These two calendars belong to the item and are overwritten with the start and end dates on
     * each bind.
     */
    val calendar1: Calendar = Calendar.getInstance()
    val calendar2: Calendar = Calendar.getInstance()

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        holder.contentView.context.let { context ->
            val weekRange = context.getString(R.string.parent_book_invoices_item_week, weekNumber)
            val amount = invoiceItem.generalSum
            var sum = amount.toDouble()
            val numberFormat = NumberFormat.getCurrencyInstance()
            numberFormat.currency = Currency.getInstance(invoiceItem.currency)
            val sumTitle = "${if (sum < 0) "-" else ""}${numberFormat.format(abs(sum))}"

            // A pending week counts as a warning only when its sum is positive; a pending week
            // with a zero or negative sum falls through to notDefined.
            val statusData: Status =
                if (invoiceItem.status == "unpaid") {
                    Status.alert
                } else if (invoiceItem.status == "paid") {
                    Status.allOk
                } else if (invoiceItem.status == "pending" && sum > 0) {
                    Status.warning
                } else {
                    Status.notDefined
                }

            // Any non-zero sum is shown as a span tinted with the status colour. A sum of exactly
            // zero shows the not-available text instead of an amount.
            val selectedItem: CharSequence = if (sum != 0.0) {
                SpannableString(sumTitle).apply {
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, statusData.colorRes)), 0, sumTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                context.getString(R.string.n_a)
            }

            // The date interval must hold at least two entries, the start and the end.
            val weekStartDate = invoiceItem.dateInterval[0]
            val weekEndDate = invoiceItem.dateInterval[1]
            // The week-number label stays the title whenever parsing fails.
            var weekDates = weekRange

            try {
                // Both dates must be in yyyy-MM-dd form, or a ParseException skips the range
                // formatting.
                calendar1.time = dateFormat.parse(weekStartDate)
                calendar2.time = dateFormat.parse(weekEndDate)

                val startDateFormat = link.general.utils.DateFormat(weekStartDate)
                val endDateFormat = link.general.utils.DateFormat(weekEndDate)

                // The start date is shortened as much as the end date allows. In the same year and
                // month the start is just the day with its suffix. In the same year but a
                // different month it also gets a short month name. Across years it uses its full
                // current format, and the end adds the year.
                weekDates = when {
                    calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) -> {
                        if (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
                            context.getString(R.string.duration_from_to,
                                startDateFormat.dayWithSuffix,
                                "${endDateFormat.dayWithSuffix} ${endDateFormat.monthShortFormat}".trimIndent())
                        } else {
                            context.getString(R.string.duration_from_to,
                                "${startDateFormat.dayWithSuffix} ${calendar1.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())}",
                                "${endDateFormat.dayWithSuffix} ${endDateFormat.monthShortFormat}".trimIndent())
                        }
                    }
                    else -> {
                        context.getString(R.string.duration_from_to,
                            startDateFormat.currentDateFormat,
                            "${endDateFormat.dayWithSuffix} ${endDateFormat.monthShortYearFormat}".trimIndent())
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            holder.card.setLeftImageIcon(R.drawable.ic_invoicing)
            holder.card.title = weekDates
            holder.card.subTitle = TextUtils.concat(context.getString(R.string.parent_book_invoices_item_amount), " ", selectedItem)
            holder.card.setCardStatus(statusData)

            val statusItems = mutableListOf<TitleValuePair>().apply {
                // The menu entry copies the amount as plain text and carries the status colour as
                // a separate value, since the span does not survive toString.
                add(TitleValuePair(R.string.parent_book_invoices_item_amount, selectedItem.toString(), ContextCompat.getColor(context, statusData.colorRes)))
            }
            // The week number is stored as the tag so the menu handler can tell which week it
            // belongs to.
            val statusInfo = CardInfo(weekDates, statusItems, R.drawable.ic_invoicing).apply {
                tag = weekNumber
            }

            if (invoiceItem.exists == "true") {
                holder.card.showButton2()
                holder.card.cardListener = {
                    onWeeklyViewClicked.invoke(idInvoice, weekNumber)
                }
                holder.btnMenu.setOnClickListener {
                    onMenuClicked.invoke(idInvoice, statusInfo)
                }
                holder.setListener(holder.swipeBtn1, View.OnClickListener {
                    onWeeklyViewClicked.invoke(idInvoice, weekNumber)
                })
                // Only unpaid weeks get a confirm action, which passes the invoice id and the week
                // number as a string.
                holder.setListener(holder.swipeBtn2, R.drawable.ic_check, if (invoiceItem.status == "unpaid")
                    View.OnClickListener { paidable.invoiceConfirmed(idInvoice, weekNumber.toString()) } else null)
            } else {
                holder.card.hideButton2()
                holder.card.cardListener = null
                holder.btnMenu.setOnClickListener(null)
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtn2, null)
            }
        }
    }

    companion object {
        /**
         * One parser is shared by every week item and is used only on the main binding path.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }
}
