/*
 * Builds the list header that shows the selected child's card (avatar, name, date of birth, age,
 * room) above an invoice list, along with an info cell and a year-only date picker.
 * createViewHolder makes a ChildHeaderViewHolder and runs initViewHolder on it once.
 * bindViewHolder refills the card from the mutable child field on every bind and then hands over
 * to the base header. When child is null the card is hidden and the helper text cleared, so a
 * recycled holder keeps none of an earlier child's data.
 */
package link.parent_side.invoices.by_date.models

import android.text.Html
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

class InvoiceByDateHead : BaseFlexibleHeader {

    var currYear: String
    var child: BaseChild<*>?
    var isMonth: Boolean

    constructor(currYear: String, child: BaseChild<*>?, isMonth: Boolean, dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : super(dateInteractor) {
        this.currYear = currYear
        this.child = child
        this.isMonth = isMonth
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
        // The empty-state text is set here, once per holder, rather than on each bind.
        holder.infoCellStateEmpty.setText(R.string.parent_book_invoices_no_records)
        setDatePickerVisible(true)

        setIsYearOnly(true)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        val vh = ChildHeaderViewHolder(view, adapter, isBaseLayout)
        initViewHolder(vh)
        return vh
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<Any?>?) {
        val context = holder.contentView.context
        if (child != null) {
            setCardVisible(true)
            // The cast holds because createViewHolder only ever builds a ChildHeaderViewHolder.
            val h = holder as ChildHeaderViewHolder

            h.card.loadAvatar(child!!.image)
            h.card.setChildName(child!!.firstName, child!!.lastName)
            val birth = child!!.birth
            if (birth != null) {
                // The age number picks the plural form of the unit string, so an age of 1 and an
                // age of 5 can be followed by different words.
                val age = DateUtils.getAge(birth)
                val ageStr = "${age} ${h.contentView.resources.getQuantityString(R.plurals.Months_type, age)}"
                h.ageTv.setText(ageStr)
                val df = DateFormat(birth)
                h.dobTv.setText(df.getCurrentDateFormat())
            } else {
                // These fields are cleared rather than left alone, since the holder may have shown
                // another child who had a birth date.
                h.ageTv.setText("")
                h.dobTv.setText("")
            }
            h.roomTv.setText(child!!.roomTitle)

            // The localised text takes the child's first name, passes through
            // TextUtils.replaceParagraphCharacter and is then rendered as HTML.
            h.infocellHelperView.setText(
                    Html.fromHtml(
                            TextUtils.replaceParagraphCharacter(
                                    context.getString(R.string.parent_book_invoices_bydate_text, child!!.firstName))
                    )
            )

        } else {
            setCardVisible(false)
            holder.infocellHelperView.setText("")
        }

        // The base binding runs only after this class has set the card visibility and texts.
        super.bindViewHolder(adapter, holder, position, payloads)
    }

    class ChildHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>?, isBaseLayout: Boolean) : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter, isBaseLayout) {

        val dobTv: TextView
        val ageTv: TextView
        val roomTv: TextView

        /**
         * Rows are added in this order (date of birth, age, room) before the card switches to its
         * table layout.
         */
        init {
            dobTv = card.addTitleForStringValue(R.string.dob)
            ageTv = card.addTitleForStringValue(R.string.age)
            roomTv = card.addTitleForStringValue(R.string.room)

            card.showTableView()

        }

    }

}
