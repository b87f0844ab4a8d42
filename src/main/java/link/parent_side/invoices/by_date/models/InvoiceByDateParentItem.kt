/*
 * Expandable spoiler row that groups invoice items and hides its expand button when it has no sub
 * items.
 */
package link.parent_side.invoices.by_date.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.general.ui.adapter.BaseExpandableSpoilerItem

class InvoiceByDateParentItem(id: String, itemTitle: String, iconRes: Int, isExpandedOnStart: Boolean) : BaseExpandableSpoilerItem(id, itemTitle, iconRes, isExpandedOnStart) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ItemExpandableHolder, position: Int, payloads: MutableList<Any?>) {
        super.bindViewHolder(adapter, holder, position, payloads)

        // This runs after the base bind so its visibility wins; both a null and an empty sub item
        // list hide the button.
        val isSubItemsEmpty = subItems.isNullOrEmpty()
        if (isSubItemsEmpty) {
            holder.expandBtn.visibility = View.GONE
        } else {
            holder.expandBtn.visibility = View.VISIBLE
        }

    }

}
