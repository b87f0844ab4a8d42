/*
 * Builds one swipeable card per child for a FlexibleAdapter list. bindViewHolder fills the title,
 * avatar, subtitle and detail table, then routes the card tap, the menu and the swipe buttons to
 * the SwipeCardButtonsListener. Each of those calls gets the child, one shared CardInfo and the
 * adapter position. The companion getComparator supplies the ordering that is used to sort the
 * items.
 */
package link.admin_side.children.overview.models

import android.app.Activity
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.children.data.Child
import link.admin_side.children.overview.ChildrenOverviewPresenter
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils

/**
 * One child's card in the all-children overview. Its buttons follow the section it is listed in:
 * an active child can be viewed, edited, copied, archived and deleted; an archived child can be
 * unarchived, a deleted one restored.
 */
class ChildrenOverviewItem(
    private val activity: Activity,
    id: String,
    private val presenter: ChildrenOverviewPresenter,
    val child: Child,
    private val listener: SwipeCardButtonsListener<Child>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val name = child.first_name + " " + child.last_name
        holder.card.setTitle(name)
        holder.card.loadAvatar(child.image)
        // A missing room leaves the subtitle blank, while the detail row below shows the n_a text
        // instead.
        holder.card.setSubTitle(child.room_title ?: "")
        val details = arrayListOf(
            TitleValuePair(R.string.dob, child.birthFormatted),
            TitleValuePair(R.string.age, child.getAgeFormatted(activity)),
            TitleValuePair(R.string.room, child.room_title ?: activity.getString(R.string.n_a)))
        // The same CardInfo (name, details, image) goes to every listener callback from this
        // binding.
        val info = CardInfo(name, details, child.image)
        holder.card.setCardListener { listener.onLACButton1Clicked(child, info, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child, info, position) }
        // The first button's icon depends on state: magnifier when active, archive when archived,
        // restore otherwise. Every case still calls onSwipeBtn1Clicked, so the listener has to
        // tell view, unarchive and restore apart from the child's state.
        val button1 = if (child.isActive) R.drawable.ic_magnifier else if (child.isArchived) R.drawable.ic_archive else R.drawable.ic_restore
        holder.setListener(holder.swipeBtn1, button1, View.OnClickListener { listener.onSwipeBtn1Clicked(child, info, position) })
        // Every bind sets all four remaining buttons. A reused holder last bound to an active
        // child therefore gets its edit, copy, archive and delete handlers replaced with null
        // here.
        if (child.isActive) {
            holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, View.OnClickListener { listener.onSwipeBtn2Clicked(child, info, position) })
            holder.setListener(holder.swipeBtn3, R.drawable.ic_copy, View.OnClickListener { listener.onSwipeBtn3Clicked(child, info, position) })
            holder.setListener(holder.swipeBtn4, R.drawable.ic_archive, View.OnClickListener { listener.onSwipeBtn4Clicked(child, info, position) })
            holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, View.OnClickListener { listener.onSwipeBtnDelClicked(child, info, position) })
        } else {
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtn4, null)
            holder.setListener(holder.swipeBtnDel, null)
        }
    }

    override fun toString(): String = "ChildrenOverviewItem[" + super.toString() + "]"

    companion object {
        /** Orders a section's children by name or age; unknown sorting ids order by first name. */
        fun getComparator(sortingType: SortingType): Comparator<ChildrenOverviewItem> = when (sortingType.id) {
            // Compares ignoring case, with a and b swapped for descending order. For example,
            // "anna" vs "Ben" puts Ben first here, and puts anna first in the ascending default.
            R.string.helper_firstNameDesc -> Comparator { a, b -> b.child.first_name.compareTo(a.child.first_name, true) }
            R.string.helper_lastNameAsc -> Comparator { a, b -> a.child.last_name.compareTo(b.child.last_name, true) }
            R.string.helper_lastNameDesc -> Comparator { a, b -> b.child.last_name.compareTo(a.child.last_name, true) }
            // Compares the values DateUtils.getAgeInMillis gives for each birth field; the
            // descending branch only swaps the operands.
            R.string.helper_ageAsc -> Comparator { a, b -> DateUtils.getAgeInMillis(a.child.birth).compareTo(DateUtils.getAgeInMillis(b.child.birth)) }
            R.string.helper_ageDesc -> Comparator { a, b -> DateUtils.getAgeInMillis(b.child.birth).compareTo(DateUtils.getAgeInMillis(a.child.birth)) }
            else -> Comparator { a, b -> a.child.first_name.compareTo(b.child.first_name, true) }
        }
    }
}
