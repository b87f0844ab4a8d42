/*
 * Renders one contract as a swipeable card in a flexible adapter list, deriving the title, status
 * icon, detail rows and swipe actions from the contract model on every bind. bindViewHolder reads
 * the model's completed, assigned and signed flags and its signature relationships, then picks one
 * parent signature for the title and the signed row. It chooses a status and builds a CardInfo,
 * then routes card taps, the menu button and the swipe buttons to the listener with the model and
 * that CardInfo. filter matches list search text against the child's name.
 */
package link.admin_side.contracts.overview.model

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.data.ContractsResponse
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils

class ContractItem(id: String?,
                   private val contractModel: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>,
                   private val childName: String,
                   private val listener: SwipeCardButtonsListener<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>,
                   private val isLatestContract: Boolean):
        BaseLeftAvatarCardListItem(id) {

    /**
     * The listener doubles as the Context, so passing a listener that is not a Context throws
     * ClassCastException when the item is created.
     */
    val context: Context = listener as Context

    /**
     * Strings and colours are resolved once, when the item is built, and are reused on every bind.
     */
    val wordYes: String = context.getString(R.string.word_yes)
    val wordNo: String = context.getString(R.string.word_no)
    val NA: String = context.getString(R.string.n_a)

    val colorGreen = ContextCompat.getColor(context, R.color.status_green)
    val colorRed = ContextCompat.getColor(context, R.color.status_red)
    val colorOrange = ContextCompat.getColor(context, R.color.status_orange)

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        // Comparing with true turns a null flag into false, and the same holds for assigned and
        // signed.
        val completed = contractModel.isCompleted() == true
        val assigned = contractModel.isAssigned() == true
        val signed = contractModel.isSigned() == true
        // Only signatures whose isParent() is exactly false count as nursery signatures; a missing
        // relationship or signature list gives false.
        val atLeastOneNurserySigned = contractModel.getRelationships()?.getSignatures()?.any { it.isParent() == false } ?: false

        var lastSignatureDate: String? = null
        var createdByName: String? = null

        val parents = ArrayList<ContractsResponse.SignatureModel?>()

        // Collects the signatures marked as parent; the list stays empty when there are no
        // signatures.
        if(contractModel.getRelationships()?.getSignatures().isNullOrEmpty().not()) {
            var parentsField = contractModel.getRelationships()?.getSignatures()
            if (parentsField != null) {
                for(parent in parentsField) {
                    if(parent.isParent() == true){
                        parents.add(parent)
                    }
                }
            }
        }


        var signatureModel : ContractsResponse.SignatureModel? = null

        // One parent signature is used as it is, and two resolve to the lower id, so ids 7 and 4
        // pick the one with id 4. With zero or three or more parents none is picked, so the title
        // falls back to NA and the signed row to wordNo.
        if(parents.size==1) {
            signatureModel = parents[0]

        } else if(parents.size==2) {
            // keep the signature with the lower id
            val par1 = parents[0]
            val par2 = parents[1]

            // Both ids are force-unwrapped, so a null id on either parent signature throws
            // NullPointerException here.
            signatureModel = if(par1?.getId()!! > par2?.getId()!!) {
                par2
            } else {
                par1
            }

        }

        if(signatureModel!=null) {

            createdByName = signatureModel.getName()
            lastSignatureDate = DateFormatter.getDateConverted(signatureModel.getDatetime())

        }

        if(createdByName.isNullOrEmpty()) {
            createdByName = NA
        }

        if(lastSignatureDate.isNullOrEmpty()) {
            lastSignatureDate = wordNo
        }


        // The signed row is red with no signatures at all, green when the contract is signed and a
        // nursery signature exists, and orange otherwise.
        val lastSignatureColor = if(contractModel.getRelationships()?.getSignatures().isNullOrEmpty()) {
            colorRed
        } else if(signed && atLeastOneNurserySigned) {
            colorGreen
        } else {
            colorOrange
        }

        // An expired review date on the latest contract outranks the signature checks and gives
        // alert, though the exclamation icon shows only when the contract is assigned. Otherwise
        // no signatures gives alert with a pen icon, no nursery signature gives warning with a pen
        // icon, and anything else hides the status.
        val mStatus : Status = if(isLatestContract && contractModel.getDatetimeReview() != null && DateUtils.isDateExpired(contractModel.getDatetimeReview())) {
            if(assigned) {
                holder.card.setStatusIcon(R.drawable.ic_exclam, Status.alert.getColorRes())
            } else {
                holder.card.hideStatusLayout()
            }
            Status.alert
        } else {
            if(contractModel.getRelationships()?.getSignatures().isNullOrEmpty() ) {
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.alert.getColorRes())
                Status.alert
            } else if(!atLeastOneNurserySigned ) {
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.warning.getColorRes())
                Status.warning
            } else {
                holder.card.hideStatusLayout()
                Status.notDefined
            }
        }

        // A null or blank date shows NA instead of being passed to the formatter.
        var contractDate = if(contractModel.getDatetime().isNullOrBlank().not()) DateFormatter.getDateConverted(contractModel.getDatetime()) else NA
        var reviewDate = if (contractModel.getDatetimeReview().isNullOrBlank().not()) DateFormatter.getDateConverted(contractModel.getDatetimeReview()) else NA

        var vCompleted = if (completed) this.wordYes else wordNo
        val cCompleted = if(completed) colorGreen else colorRed
        var vAssigned = if(assigned) this.wordYes else wordNo
        val cAssigned = if(assigned) colorGreen else colorRed


        // icon
        holder.card.setLeftImageIcon(R.drawable.ic_contract)
        // title
        holder.card.setTitle(createdByName)
        // sub title
        holder.card.setSubTitle("${context.getString(R.string.contracts_overview_item_contractDate)} $contractDate")

        // status
        holder.card.setCardStatus(mStatus)

        // Rows appear on the card in the order they are added here.
        val list = ArrayList<TitleValuePair>()
        list.add(TitleValuePair(R.string.contracts_overview_item_contractDate, contractDate))
        list.add(TitleValuePair(R.string.contracts_overview_item_reviewDate, reviewDate))
        list.add(TitleValuePair(R.string.contracts_overview_item_complete, vCompleted, cCompleted))
        list.add(TitleValuePair(R.string.contracts_overview_item_assigned, vAssigned, cAssigned))
        list.add(TitleValuePair(R.string.contracts_overview_item_signed, lastSignatureDate, lastSignatureColor))

        val info = CardInfo(createdByName, list, R.drawable.ic_contract)

        // Every callback passes the same model and CardInfo with 0 as the last argument.
        holder.card.setCardListener(View.OnClickListener {
            listener.onLACButton1Clicked(contractModel, info, 0)
        })

        holder.btnMenu.setOnClickListener(View.OnClickListener {
            listener.onLACMenuClicked(contractModel, info, 0)
        })

        // The branches are checked in order and the first match wins. Completed, assigned and
        // nursery-signed gives button 1 only. Completed, assigned and signed without a nursery
        // signature gives buttons 1 and 3. Completed and assigned alone gives all three, and
        // anything else gives button 2 only. Unused buttons get null, so each bind sets all three.
        if(completed && assigned && atLeastOneNurserySigned) {
            // SWIPE LEFT
            holder.setListener(holder.swipeBtn1, View.OnClickListener {
                listener.onSwipeBtn1Clicked(contractModel, info, 0)
            })
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)

        } else if(completed && assigned && signed) {
            // SWIPE LEFT
            holder.setListener(holder.swipeBtn1, View.OnClickListener {
                listener.onSwipeBtn1Clicked(contractModel, info, 0)
            })
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen, View.OnClickListener {
                listener.onSwipeBtn3Clicked(contractModel, info, 0)
            })

        } else if(completed && assigned) {
            // SWIPE LEFT
            holder.setListener(holder.swipeBtn1, View.OnClickListener {
                listener.onSwipeBtn1Clicked(contractModel, info, 0)
            })
            holder.setListener(holder.swipeBtn2, View.OnClickListener {
                listener.onSwipeBtn2Clicked(contractModel, info, 0)
            })
            holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen, View.OnClickListener {
                listener.onSwipeBtn3Clicked(contractModel, info, 0)
            })

        } else {
            // SWIPE LEFT
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, View.OnClickListener {
                listener.onSwipeBtn2Clicked(contractModel, info, 0)
            })
            holder.setListener(holder.swipeBtn3, null)
        }

        // SWIPE RIGHT
        holder.setListener(holder.swipeBtn4, View.OnClickListener {
            listener.onSwipeBtn4Clicked(contractModel, info, 0)
        })

        // SWIPE RIGHT
        holder.setListener(holder.swipeBtnDel, View.OnClickListener {
            listener.onSwipeBtnDelClicked(contractModel, info, 0)
        })

    }


    /**
     * A null or empty constraint matches every item. Only the child's name is lowercased, so the
     * match ignores case only when the constraint is already lower case; for example, "ann"
     * matches "Anna" but "Ann" does not.
     */
    override fun filter(constraint: String?): Boolean {
        var result = true
        if (!constraint.isNullOrEmpty()) {
            result = childName.lowercase().contains(constraint!!)
        }
        return result
    }

}
