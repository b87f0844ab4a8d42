/*
 * Binds a saved tracker's card with the child's avatar, the name and the saved date. A tap on the
 * card or on the first swipe button sends the snapshot id to onClick.
 */
package link.parent_side.progress_trackers.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateFormat
import link.parent_side.progress_trackers.overview.data.Relationships

/** A saved tracker: its child and the date it was saved; a tap opens the saved tracker. */
class HistoricalTrackersOverviewListItem(
        id: String,
        private val onClick: (Long) -> Unit,
        private val child: BaseChild<Relationships>,
        private val index: Int
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        // Without relationships or a snapshotId the id falls back to the row's index, so the third
        // row (index 2) sends 2L.
        val snapshotId = child.relationships?.snapshotId ?: index.toLong()
        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.fullName)
        holder.card.setSubTitle(DateFormat(child.relationships?.date).currentDateFormat)
        holder.card.setCardListener { onClick(snapshotId) }
        holder.setListener(holder.swipeBtn1) { onClick(snapshotId) }
    }
}
