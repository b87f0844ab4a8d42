/*
 * Adapter items for the list of observations that parents sent, built on FlexibleAdapter: a header
 * with the child's name, one expandable card per observation, and row sub-items under each card. A
 * card keeps its rows in a list that it hands to the adapter as its sub-items. Every row reads the
 * card's ProgressModelItem, and the info row writes its edited text back into it, so that object
 * carries the edits. Date, type and AOL choices go to lambdas given at construction, and the card
 * menu goes to a listener set later.
 */
package link.admin_side.progress.progress_new.parents_pending.models

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.ui.TextInputField
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.utils.DateUtils
import link.parent_side.observe_new.add.ParentObservationModel.ProgressModelItem

/** The child whose parents' observations are reviewed. */
class PendingParentsObservationsHeader(private var child: BaseChild<BaseRoomResponse<BaseRoom>>?) :
    AbstractFlexibleItem<PendingParentsObservationsHeader.VH>() {

    /**
     * Replaces the child without notifying the adapter; the new name appears at the next bind.
     */
    fun setChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        this.child = child
    }

    /**
     * Any two headers are equal, so the adapter treats every header as the same item; hashCode is
     * per class to stay consistent with that.
     */
    override fun equals(other: Any?) = other is PendingParentsObservationsHeader
    override fun hashCode() = javaClass.hashCode()
    override fun getLayoutRes() = R.layout.pending_observations_manage_header
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        // A null child, or one with a null name, shows an empty title.
        holder.text.text = child?.fullName ?: ""
    }

    class VH(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val text: TextView = view.findViewById(R.id.pending_manage_header_text)
    }
}

/** One observation sent by a parent: title, who sent it, a menu; its rows are the sub-items. */
class PendingParentsObservationsExpandable(val id: String, var title: String, private val iconRes: Int, val progressModelItem: ProgressModelItem) :
    AbstractFlexibleItem<PendingParentsObservationsExpandable.VH>(), IExpandable<PendingParentsObservationsExpandable.VH, IFlexible<*>>,
    IHeader<PendingParentsObservationsExpandable.VH>, ISorted {
    /**
     * Stays null until setMenuListener is called; until then a menu tap does nothing.
     */
    private var menuListener: CardButtonsListener<ProgressModelItem>? = null
    private var sorting: SortingType? = null
    /**
     * Starts collapsed; the adapter changes it through setExpanded.
     */
    private var expanded = false
    /**
     * getSubItems returns this same list, not a copy, so rows added through addSubItem are the
     * ones the adapter sees.
     */
    private val items: MutableList<IFlexible<*>> = mutableListOf()

    fun setMenuListener(listener: CardButtonsListener<ProgressModelItem>) {
        menuListener = listener
    }

    fun addSubItem(item: IFlexible<*>) {
        items.add(item)
    }

    override fun getSubItems(): MutableList<IFlexible<*>> = items
    override fun isExpanded() = expanded
    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun getExpansionLevel() = 0
    override fun getSortingType(): SortingType? = sorting
    override fun setSortingType(sortingType: SortingType?) {
        sorting = sortingType
    }

    override fun getSpoilerTitle(): String = title
    override fun getSpoilerImage(): String? = null
    override fun getSpoilerImageRes() = iconRes
    /**
     * Identity is the id alone, so a title change keeps the card equal to itself; the info row's
     * id is built from this id as well.
     */
    override fun equals(other: Any?) = other is PendingParentsObservationsExpandable && other.id == id
    override fun hashCode() = id.hashCode()
    override fun getLayoutRes() = R.layout.pending_observations_manage_expandable
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        holder.title.text = title
        holder.icon.setImageResource(iconRes)
        // Rebuilt on every bind, carrying only the title and an empty value list.
        val cardInfo = CardInfo(title, ArrayList(), null as String?)
        // The menu offers the local removal; the title's options offer the removal on the server.
        holder.menu.setOnClickListener { menuListener?.onLACMenuClicked(progressModelItem, cardInfo, position) }
        holder.title.setOnClickListener { (holder.itemView.context as? IOptionsMenu)?.onShowSortingOptions(this) }
    }

    class VH(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter) {
        val title: TextView = view.findViewById(R.id.pending_manage_card_title)
        val icon: ImageView = view.findViewById(R.id.pending_manage_card_icon)
        val menu: View = view.findViewById(R.id.pending_manage_card_menu)
    }
}

/** Base of the rows of a parent's observation. */
abstract class PendingParentsObservationsRow(val id: String) : AbstractFlexibleItem<PendingParentsObservationsRow.VH>() {
    /**
     * Equality is decided by the id string alone, across both row subclasses.
     */
    override fun equals(other: Any?) = other is PendingParentsObservationsRow && other.id == id
    override fun hashCode() = id.hashCode()
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)

    class VH(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        // The watcher this holder's text field currently carries, kept so that the next bind can
        // take it off.
        var watcher: TextWatcher? = null
    }
}

/** Sender, date, type and text of a parent's observation. */
class PendingParentsObservationsInfoItem(
    private val expandable: PendingParentsObservationsExpandable,
    private val datePicker: (String, TextInputField) -> Unit,
    private val typePicker: (ProgressModelItem, TextInputField) -> Unit
) : PendingParentsObservationsRow(expandable.id + "/PendingParentsObservationsInfoItem") {
    override fun getLayoutRes() = R.layout.pending_observations_manage_info
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = expandable.progressModelItem
        val view = holder.itemView
        val date = view.findViewById<TextInputField>(R.id.pending_manage_date)
        val type = view.findViewById<TextInputField>(R.id.pending_manage_type)
        val text = view.findViewById<TextInputField>(R.id.pending_manage_text)
        val sender = view.findViewById<TextInputField>(R.id.pending_manage_children)
        date.setHint(view.context.getString(R.string.progress_parent_obs_manage_date_title))
        // createdAt is converted from ISO form by DateUtils; a null date shows as empty text.
        date.setText(item.createdAt?.let { DateUtils.getDateFromISO(it) } ?: "")
        // The date picker receives the card id and the field to fill; the type picker below
        // receives the model item instead.
        date.setPickerMode { datePicker(expandable.id, date) }
        type.setHint(view.context.getString(R.string.progress_observe_type))
        type.setText(item.type ?: "")
        type.setPickerMode { typePicker(item, type) }
        // Holders are recycled. The previous watcher has to come off before setText, or filling in
        // this item's text would fire the old watcher and write into another card's
        // ProgressModelItem.
        holder.watcher?.let { text.editField.removeTextChangedListener(it) }
        text.setHint(view.context.getString(R.string.progress_parent_obs_manage_text_title))
        text.setText(item.text ?: "")
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every change is written straight into the ProgressModelItem that the card and
                // its rows share.
                item.text = s.toString()
            }
        }
        // Attached only after setText, so filling the field on bind does not write back into the
        // model.
        text.editField.addTextChangedListener(holder.watcher)
        sender.setHint(view.context.getString(R.string.progress_par_pend_sender))
        sender.setText(item.userName ?: "")
        sender.setPickingMode(true)
    }
}

/** One AOL item of a parent's observation (or the empty choice); tapping opens the AOL choice. */
class PendingParentsObservationsAolItem(
    id: String,
    private val eyo: AOLInteractItemModel?,
    private val header: PendingParentsObservationsExpandable,
    private val onPick: (ProgressModelItem, String) -> Unit
) : PendingParentsObservationsRow(id) {
    override fun getLayoutRes() = R.layout.pending_observations_manage_row
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val text = holder.itemView.findViewById<TextView>(R.id.pending_manage_row_text)
        // A null eyo is the empty choice and shows the prompt string in place of a title.
        if (eyo == null) text.setText(R.string.progress_pending_manage_aol_choose) else text.text = eyo.title
        // Passes the card's model and id, not this row's id, so every AOL row under one card opens
        // the choice for the same observation.
        holder.itemView.setOnClickListener { onPick(header.progressModelItem, header.id) }
    }
}
