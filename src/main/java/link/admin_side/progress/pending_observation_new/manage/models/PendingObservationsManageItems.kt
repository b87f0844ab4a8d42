/*
 * Defines the FlexibleAdapter rows of the pending-observations manage list: one expandable card
 * per observation, holding rows for its info fields, COEL, photos and AOL items. Rows read the
 * ProgressModelItem of their card, and the info row writes typed text back into it. Pickers and
 * other screens open through callbacks given at construction or through startActivityForResult
 * with the card id as an extra. Equality by id lets the adapter match items across updates.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel.ProgressModelItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.view.AOLSelectorViewMulti
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.view.PhotoSelectView

/** The info text above the cards. */
class PendingObservationsManageHeader : AbstractFlexibleItem<PendingObservationsManageHeader.VH>() {
    var infoCellText: String = ""

    /**
     * Every header equals every other, so the adapter treats any new header instance as the same
     * item.
     */
    override fun equals(other: Any?) = other is PendingObservationsManageHeader
    override fun hashCode() = javaClass.hashCode()
    override fun getLayoutRes() = R.layout.pending_observations_manage_header
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        holder.text.text = infoCellText
    }

    class VH(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val text: TextView = view.findViewById(R.id.pending_manage_header_text)
    }
}

/** One observation card: its title and menu; its rows are the sub-items. */
class PendingObservationsManageExpandable(
    val id: String,
    var progressModelItem: ProgressModelItem,
    private val onMenu: (PendingObservationsManageExpandable, CardInfo) -> Unit
) : AbstractFlexibleItem<PendingObservationsManageExpandable.VH>(), IExpandable<PendingObservationsManageExpandable.VH, IFlexible<*>>,
    IHeader<PendingObservationsManageExpandable.VH> {
    /**
     * Parses the text after the last '/' of the id and adds one; e.g. id "obs/2" gives 3, an id
     * with no '/' is parsed whole, and a non-number gives 1.
     */
    private val number = (id.substringAfterLast("/").toIntOrNull() ?: 0) + 1
    /** The card's name in the screen's messages; bound from resources once shown. */
    var title: String = "#$number"
    private var expanded = false
    private val items: MutableList<IFlexible<*>> = mutableListOf()

    fun addSubItem(item: IFlexible<*>) {
        items.add(item)
    }

    /**
     * Returns the list itself, not a copy, so later addSubItem calls change what this returns.
     */
    override fun getSubItems(): MutableList<IFlexible<*>> = items
    override fun isExpanded() = expanded
    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun getExpansionLevel() = 0
    /**
     * Cards with equal ids are the same item to the adapter, whatever their model holds.
     */
    override fun equals(other: Any?) = other is PendingObservationsManageExpandable && other.id == id
    override fun hashCode() = id.hashCode()
    override fun getLayoutRes() = R.layout.pending_observations_manage_expandable
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        title = holder.itemView.context.getString(R.string.progress_pending_manage_card_title, number)
        holder.title.text = title
        // The menu callback gets this card and a CardInfo built from the current title; the
        // listener is set again on each bind, replacing that of the item the holder showed before.
        holder.menu.setOnClickListener { onMenu(this, CardInfo(title, ArrayList(), null as String?)) }
    }

    class VH(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter) {
        val title: TextView = view.findViewById(R.id.pending_manage_card_title)
        val menu: View = view.findViewById(R.id.pending_manage_card_menu)
    }
}

/** Base of the rows of a card. */
abstract class PendingObservationsManageRow(val id: String) : AbstractFlexibleItem<PendingObservationsManageRow.VH>() {
    /**
     * Equality is by id alone across all row classes, so two rows of different classes with the
     * same id count as one item.
     */
    override fun equals(other: Any?) = other is PendingObservationsManageRow && other.id == id
    override fun hashCode() = id.hashCode()
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = VH(view, adapter)

    class VH(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        // The text listener this holder last attached, kept so the next bind can detach it before
        // reusing the field.
        var watcher: TextWatcher? = null
    }
}

/** Date, type, text and children of a card. */
class PendingObservationsManageInfoItem(
    private val expandable: PendingObservationsManageExpandable,
    private val datePicker: (TextInputField, String) -> Unit,
    private val typePicker: (ProgressModelItem, TextInputField, PendingObservationsManageInfoItem) -> Unit
) : PendingObservationsManageRow(expandable.id + "/PendingObservationsManageInfoItem") {
    override fun getLayoutRes() = R.layout.pending_observations_manage_info
    /**
     * The row id is the card id plus a fixed suffix, so each card has one info row. Date and type
     * fields hand picking to the callbacks, passing the card id, or the model and this row.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = expandable.progressModelItem
        val view = holder.itemView
        val date = view.findViewById<TextInputField>(R.id.pending_manage_date)
        val type = view.findViewById<TextInputField>(R.id.pending_manage_type)
        val text = view.findViewById<TextInputField>(R.id.pending_manage_text)
        val children = view.findViewById<TextInputField>(R.id.pending_manage_children)
        date.setHint(view.context.getString(R.string.progress_obs_manage_date_title))
        date.setText(item.getDate())
        date.setPickerMode { datePicker(date, expandable.id) }
        type.setHint(view.context.getString(R.string.progress_observe_type))
        type.setText(item.type)
        type.setPickerMode { typePicker(item, type, this) }
        // Detach the previous watcher before setText, or filling the field would fire it and write
        // this card's text into the model the recycled holder showed before; the new watcher is
        // attached only after the text is set, so binding itself writes nothing.
        holder.watcher?.let { text.editField.removeTextChangedListener(it) }
        text.setHint(view.context.getString(R.string.progress_obs_manage_text_title))
        text.setText(item.text ?: "")
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every change stores the field's whole text in the model.
                item.text = s.toString()
            }
        }
        text.editField.addTextChangedListener(holder.watcher)
        children.setHint(view.context.getString(R.string.progress_sample_child))
        // Two names show as "A, B"; a null list shows an empty field.
        children.setText(item.selectedChildrenNames?.joinToString(", ") ?: "")
        // The field's context must be an Activity or the cast fails; the request carries the
        // chosen ids and the card id, and the result returns to that Activity under
        // CHILDREN_SELECTION_REQUEST_CODE.
        children.setPickerMode {
            (view.context as Activity).startActivityForResult(
                Intent(view.context, ChildrenSelectActivity::class.java)
                    .putExtra("isMultiSelect", true)
                    .putExtra("isOnlyActive", true)
                    .putExtra("chosenChildren", item.selectedChildrenIds)
                    .putExtra("ChildSelectorView_Number", expandable.id),
                ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE)
        }
    }
}

/** One chosen COEL of a card; tapping it opens the COEL choice. */
class PendingObservationsManageCoetlItem(
    id: String,
    private val coel: String,
    private val coels: List<AOLModel.COELItemModel>?,
    private val expandable: PendingObservationsManageExpandable,
    private val onSelect: (PendingObservationsManageExpandable) -> Unit
) : PendingObservationsManageRow(id) {
    override fun getLayoutRes() = R.layout.pending_observations_manage_row
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val text = holder.itemView.findViewById<TextView>(R.id.pending_manage_row_text)
        // Shows the given COEL text, and a tap passes the owning card to onSelect.
        text.text = coel
        holder.itemView.setOnClickListener { onSelect(expandable) }
    }
}

/** The COEL choice of a card that has none yet. */
class PendingObservationsManageCoetlSelectorItem(
    id: String,
    private val expandable: PendingObservationsManageExpandable,
    private val onSelect: (PendingObservationsManageExpandable) -> Unit
) : PendingObservationsManageRow(id) {
    override fun getLayoutRes() = R.layout.pending_observations_manage_row
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        // Shows a fixed label instead of a value; a tap passes the card to onSelect.
        holder.itemView.findViewById<TextView>(R.id.pending_manage_row_text).setText(R.string.coel_selector_toolbar)
        holder.itemView.setOnClickListener { onSelect(expandable) }
    }
}

/** The photos of a card: how many there are; tapping opens the photo manager for this card. */
class PendingObservationsManagePhotoItem(
    id: String,
    private val identifier: PhotoSelectView.PhotoIdentifier,
    private val expandable: PendingObservationsManageExpandable
) : PendingObservationsManageRow(id) {
    override fun getLayoutRes() = R.layout.pending_observations_manage_row
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = expandable.progressModelItem
        // Counts added photos not marked removed when that list exists, else the server images of
        // the card, else 0; e.g. three added with one removed shows 2, and an empty added list
        // shows 0 even if server images exist.
        val count = item.addedPhotos?.count { !it.isRemoved() } ?: item.relationships?.images?.size ?: 0
        holder.itemView.findViewById<TextView>(R.id.pending_manage_row_text).text =
            holder.itemView.context.getString(R.string.progress_pending_manage_photos, count)
        holder.itemView.setOnClickListener {
            // Both checks get the card id, the second also the card's added photos; they run in
            // this order on each tap.
            identifier.checkPhoto(expandable.id)
            identifier.checkRemoteExistingPhoto(item.addedPhotos, expandable.id)
        }
    }
}

/** One AOL item of a card (or the empty choice); tapping opens the AOL choice for the card. */
class PendingObservationsManageAolItem(
    id: String,
    private val activity: Activity,
    private val item: AOLInteractItemModel?,
    private val expandable: PendingObservationsManageExpandable
) : PendingObservationsManageRow(id) {
    override fun getLayoutRes() = R.layout.pending_observations_manage_row
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: VH, position: Int, payloads: MutableList<Any>) {
        val text = holder.itemView.findViewById<TextView>(R.id.pending_manage_row_text)
        // With no item the row shows the choose prompt.
        if (item == null) text.setText(R.string.progress_pending_manage_aol_choose) else text.text = item.title
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, AOLSelectActivity::class.java)
                .putExtra("uuid", expandable.id)
                .putExtra("selectedItems", expandable.progressModelItem.eyos)
            // The child extra is added only when exactly one child is selected and its id parses
            // as a Long; e.g. ["12"] adds 12, while no child, two children or a non-numeric id add
            // none.
            expandable.progressModelItem.selectedChildrenIds.singleOrNull()?.toLongOrNull()?.let { intent.putExtra("child", it) }
            // The card id goes as "uuid" and its current eyos as "selectedItems"; the result
            // returns to the activity given at construction under AOL_SELECTION_REQUEST_CODE.
            activity.startActivityForResult(intent, AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE)
        }
    }
}
