/*
 * Binds one RoomItem to a swipeable card in a FlexibleAdapter list. On each bind it builds
 * title/value rows of room statistics into a CardInfo, and that object is handed to every click
 * callback. The user's access level and room decide whether the card and swipe buttons are active.
 * filter supports list searching by title.
 */
package link.admin_side.manage.rooms.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.manage.rooms.data.RoomItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * currentRoom is compared with roomItem.id to decide whether a user at access level 3 may act on
 * this card.
 */
class RoomsOverviewItem (id: String?, var roomItem: RoomItem,
                                      var currentACL: Int,
                                      var currentRoom: Int,
                                      private val listener: SwipeCardButtonsListener<RoomItem>)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {

        val context = holder.contentView.context
        val info = mutableListOf<TitleValuePair>()

        info.add(TitleValuePair(R.string.rooms_overview_item_children, roomItem.children.toString()))
        // from=12 and to=24 display as "12-24" followed by the localized months label.
        info.add(TitleValuePair(R.string.rooms_overview_item_age, "${roomItem.from}-${roomItem.to} ${context.getString(R.string.application_item_months)}"))
        info.add(TitleValuePair(R.string.rooms_overview_item_admins, roomItem.admins.toString()))
        // A ratio of 4 displays as "1:4".
        info.add(TitleValuePair(R.string.rooms_overview_item_ratio, "1:${roomItem.ratio}"))
        info.add(TitleValuePair(R.string.rooms_overview_item_capacity, roomItem.capacity.toString()))
        info.add(TitleValuePair(R.string.rooms_overview_item_sen, roomItem.childSen.toString()))
        info.add(TitleValuePair(R.string.rooms_overview_item_waiting, roomItem.childWaiting.toString()))

        // The same CardInfo is captured by all click lambdas below.
        val cardInfo = CardInfo(roomItem.title.trim(), info, roomItem.image)

        holder.card.loadAvatar(roomItem.image)
        holder.card.setTitle(roomItem.title.trim())
        holder.card.setSubTitle(context.resources.getString(R.string.room_children) + " " + roomItem.children)

        // ACL 3 may only act on its own room
        if(currentACL == 3 && roomItem.id != currentRoom) {
            holder.card.hideButton2()
            // Listeners are cleared explicitly because holders are recycled. A holder that earlier
            // showed an editable room would otherwise keep its callbacks.
            holder.card.setCardListener(null)
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtnDel, null)
        }
        else {
            holder.card.showButton2()
            holder.card.setCardListener {
                // position is the value captured at bind time, not the holder's current position.
                listener.onLACButton1Clicked(roomItem, cardInfo, position)
            }
            holder.setListener(holder.swipeBtn1) {
                listener.onSwipeBtn1Clicked(roomItem, cardInfo, position)
            }
            holder.setListener(holder.swipeBtn2) {
                listener.onSwipeBtn2Clicked(roomItem, cardInfo, position)
            }
            holder.setListener(holder.swipeBtnDel) {
                listener.onSwipeBtnDelClicked(roomItem, cardInfo, position)
            }
        }
        // The menu listener is set in both branches, so it stays active even when the other
        // actions are disabled.
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(roomItem, cardInfo, position)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // The title is lowercased and trimmed, but the constraint is used as given. " Toddlers "
        // matches "todd" and does not match "Todd". A null title gives false. A null constraint
        // throws because of the !! operator.
        return title?.lowercase()?.trim()?.contains(constraint!!) ?: false
    }

    override fun toString(): String {
        return "RoomsOverviewItem[" + super.toString() + "]"
    }
}
