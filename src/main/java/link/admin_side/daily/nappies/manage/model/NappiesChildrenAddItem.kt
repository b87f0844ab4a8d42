package link.admin_side.daily.nappies.manage.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.ToiletingItem
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

/** One toileting entry of the day: type, time and note; the note can be edited and the entry deleted. */
class NappiesChildrenAddItem(id: String, private val isParent: Boolean,
                             private val onEdit: (ToiletingItem) -> Unit,
                             private val onDelete: (ToiletingItem, Int) -> Unit,
                             private val item: ToiletingItem) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        holder.card.setLeftImageIcon(R.drawable.ic_diary)
        holder.card.setTitle(item.type.replaceFirstChar { it.uppercase() } + " " + item.time)
        holder.card.setSubTitle(item.note ?: "")
        holder.card.setCardListener { onEdit(item) }
        holder.btnMenu.visibility = android.view.View.GONE
        holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) { onEdit(item) }
        // The adapter position (header included) is what removeItem expects.
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete) { onDelete(item, holder.bindingAdapterPosition) }
    }
}
