/*
 * Each card shows the template's name and icon, with no subtitle. Its tap and its menu both call
 * the listener with the template id, a CardInfo built from the name with no pairs, and the adapter
 * position.
 */
package link.admin_side.contracts.overview.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.contracts.overview.data.ContractsResponse
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener

/** One card per contract template: its name; a tap views it, the menu offers the other actions. */
class DefaultContractItem(
    id: String,
    private val contract: ContractsResponse.ContractModel<*>,
    private val listener: CardButtonsListener<Long>
) : BaseLeftAvatarCardListItem(id) {

    init {
        // Set once at construction, so the base item has the name before any binding.
        title = contract.defaultContractName
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        // A missing id reaches the listener as 0.
        val contractId = contract.id ?: 0L
        holder.card.setLeftImageIcon(R.drawable.ic_contract)
        holder.card.setTitle(contract.defaultContractName)
        holder.card.hideSubtitle()
        val info = CardInfo(contract.defaultContractName, arrayListOf<TitleValuePair>(), R.drawable.ic_contract)
        // The position is captured at bind time; a card moved without rebinding reports its old
        // position.
        holder.card.setCardListener(View.OnClickListener { listener.onLACButton1Clicked(contractId, info, position) })
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(contractId, info, position) }
    }
}
