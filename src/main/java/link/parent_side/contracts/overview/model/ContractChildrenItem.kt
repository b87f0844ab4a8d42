/*
 * Binds a child's contracts card: avatar, name, and the signing state as both subtitle and card
 * status. It also builds a CardInfo of room, last contract date and state. That CardInfo is handed
 * to the listener on a card tap, on the first swipe button and on the menu button.
 */
package link.parent_side.contracts.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.parent_side.contracts.overview.data.SignatureModelView

/** A child's card: name, room, the newest contract's date and the signing state. */
class ContractChildrenItem(
        id: String,
        val child: BaseChild<*>,
        private val signature: SignatureModelView,
        private val contractSigned: Boolean,
        private val listener: CardButtonsListener<Long>
) : BaseLeftAvatarCardListItem(id) {

    init {
        title = child.fullName
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        val context = holder.contentView.context
        // With no contract type, the "none" text is shown here and Status.notDefined is used
        // below.
        val state = signature.contractType?.let { context.getString(it.textRes) } ?: context.getString(R.string.ps_contracts_none)
        // The date is formatted only when contractSigned is true; otherwise the n/a text is shown,
        // whatever signature.datetime holds.
        val date = if (contractSigned) DateFormat(signature.datetime).currentDateFormat else context.getString(R.string.n_a)
        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.fullName)
        holder.card.setSubTitle(state)
        holder.card.setCardStatus(signature.contractType?.status ?: Status.notDefined)
        val values = arrayListOf(
                TitleValuePair(R.string.room, child.roomTitle.orEmpty()),
                TitleValuePair(R.string.ps_contracts_last_contract, date),
                TitleValuePair(R.string.ps_contracts_state, state))
        val cardInfo = CardInfo(child.fullName, values, child.image)
        // A card tap and swipe button 1 make the same call, with the child's id and the adapter
        // position at bind time.
        holder.card.setCardListener { listener.onLACButton1Clicked(child.id, cardInfo, position) }
        holder.setListener(holder.swipeBtn1) { listener.onLACButton1Clicked(child.id, cardInfo, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child.id, cardInfo, position) }
    }
}
