/*
 * Binds one child's next-step summary into a list row: avatar, names and room on a card, plus
 * "active" and "available" values and up to three action buttons. Each button hands the bound
 * child model back to the matching callback given to the constructor, so clicks are handled
 * outside this class. The view holder creates the card's extra views once; bindViewHolder then
 * only sets text, visibility and listeners. The item also keeps the section header the adapter
 * assigns it and can be matched by a text filter.
 */
package link.parent_side.next_step_old.model

import android.text.TextUtils
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.ui.view.TitleValueActionButtons

class NextStepOverviewItem(id: String?, private val itemNextChild: NestStepParentChild.NSParentModel,
                           private val onBtnViewClicked: (NestStepParentChild.NSParentModel) -> Unit,
                           private val onBtnAddClicked: (NestStepParentChild.NSParentModel) -> Unit,
                           private val onBtnPauseClicked: (NestStepParentChild.NSParentModel) -> Unit)
    : AbstractItem<NextStepOverviewItem.NextStepOverviewVH>(id),
        ISectionable<NextStepOverviewItem.NextStepOverviewVH, IHeader<*>>, IFilterable<String> {
    /**
     * Set by the adapter through setHeader; stays null until the item is placed under a section.
     */
    private var header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        return R.layout.nextstep_parent_view_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): NextStepOverviewVH {
        return NextStepOverviewVH(view, adapter)
    }

    /**
     * Runs on every bind of a reused holder, so each branch below sets both the shown and the
     * hidden case; leaving one out would keep state from the row bound earlier.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: NextStepOverviewVH, position: Int, payloads: MutableList<Any?>) {
        holder.childCard.loadAvatar(itemNextChild.photograph)
                .setFirstName(itemNextChild.first_name)
                .setLastName(itemNextChild.last_name)
                .setRoomName(itemNextChild.roomTitle)

        // Null or empty values show the shared "n/a" string instead of a blank field.
        if(!TextUtils.isEmpty(itemNextChild.active))
            holder.txtActive.text = itemNextChild.active
        else
            holder.txtActive.text = holder.txtActive.context. getString(R.string.n_a)

        if(!TextUtils.isEmpty(itemNextChild.avalaible))
            holder.txtAvailable.text = itemNextChild.avalaible
        else
            holder.txtAvailable.text = holder.txtActive.context. getString(R.string.n_a)

        // The pause button appears only for pending children.
        if (!itemNextChild.isPending){
            holder.btnPause.hide()
        }
        else{
            holder.btnPause.show()
        }
        // The view button needs a count that is neither blank nor "0": "3" shows it, while "0", ""
        // or null hide it and leave no new listener.
        if (!itemNextChild.avalaible.isNullOrBlank() && itemNextChild.avalaible != "0") {
            holder.btnView.show()
            holder.btnView.setOnClickListener { onBtnViewClicked.invoke(itemNextChild) }
        } else
            holder.btnView.hide()
        // Add and pause get listeners on every bind; pause keeps its listener even while hidden.
        holder.btnAdd.setOnClickListener { onBtnAddClicked.invoke(itemNextChild) }
        holder.btnPause.setOnClickListener { onBtnPauseClicked.invoke(itemNextChild) }
    }

    /**
     * The title is lowercased and trimmed of leading and trailing characters up to space, while
     * the constraint is used as given; a null title never matches, e.g. title " Ann " becomes
     * "ann" and matches "an".
     */
    override fun filter(constraint: String): Boolean {
        return title?.lowercase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "[" + super.toString() + "]"
    }


    class NextStepOverviewVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The card supplies the row views; each add call below creates another view on it, so they
         * run once per holder rather than per bind.
         */
        val childCard: ChildCardLeftAvatar = view.findViewById(R.id.nextstep_parent_view_item_card)
        val room = childCard.addRoomNameView()
        val txtActive = childCard.addTitleForStringValue(R.string.ns_active)
        val txtAvailable = childCard.addTitleForStringValue(R.string.ns_available)
        val buttons : TitleValueActionButtons = childCard.actionButtons
        val btnView = buttons.getButton1View()
        val btnAdd = buttons.getButton2View()
        val btnPause = buttons.getButton3View()
    }
}
