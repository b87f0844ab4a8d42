/*
 * Binds one child's card: the avatar, the name, and a subtitle with the tracked item count, which
 * is 0 when relationships is null. A tap on the card and a tap on the first swipe button both call
 * onClick with the same child, so the caller decides what opens.
 */
package link.parent_side.progress_trackers.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.progress_trackers.overview.data.Relationships

/** A child's current tracker: the child's card; a tap opens it. */
class CurrentTrackerOverviewListItem(
        id: String,
        private val onClick: (BaseChild<Relationships>) -> Unit,
        private val child: BaseChild<Relationships>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        val context = holder.contentView.context
        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.fullName)
        holder.card.setSubTitle(context.getString(R.string.progress_trackers_items, child.relationships?.items ?: 0))
        holder.card.setCardListener { onClick(child) }
        holder.setListener(holder.swipeBtn1) { onClick(child) }
    }
}
