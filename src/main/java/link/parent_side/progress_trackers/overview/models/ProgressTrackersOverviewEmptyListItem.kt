/*
 * A fixed one-row item with an empty id: it inflates layout_base_empty_item and on each bind shows
 * the no-historical text.
 */
package link.parent_side.progress_trackers.overview.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

/** The row shown when there are no saved trackers. */
class ProgressTrackersOverviewEmptyListItem : AbstractItem<ProgressTrackersOverviewEmptyListItem.Holder>("") {

    override fun getLayoutRes(): Int = R.layout.layout_base_empty_item

    /**
     * The holder looks up the text view once, when it is created, so binding only sets the string
     * resource; it needs no data from the item and ignores payloads.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): Holder = Holder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: Holder, position: Int, payloads: MutableList<Any?>) {
        holder.text.setText(R.string.progress_trackers_overview_no_historical)
    }

    class Holder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val text: TextView = view.findViewById(R.id.base_empty_item_text)
    }
}
