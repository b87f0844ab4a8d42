/*
 * Binds one pending-user row in the admin pending-observations list and decides whether that row
 * passes the list filter. Binding shows the avatar, the name, a yes/no "approval required" label
 * in green or red, and a badge with the number of pending observations. It also sends card taps,
 * menu taps and swipe taps to the SwipeCardButtonsListener. The approval flag is read as a string
 * compared with "true", and the count is a string parsed to an int, in both bind and filter. The
 * filter takes one string that holds both a name search and a category choice, written as
 * "text&filter_by:<resource id>".
 */
package link.admin_side.progress.pending_observation_new.overview.models

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * pendingUserModel can be replaced, but title is copied from it only in init. After a swap, filter
 * still matches on the old name while bind shows the new one.
 */
class PendingObservationOverviewItem(
    id: String,
    var pendingUserModel: PendingUserModel,
    private val listener: SwipeCardButtonsListener<PendingUserModel>
) : BaseLeftAvatarCardListItem(id) {

    init {
        title = pendingUserModel.fullName
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        val context = holder.contentView.context

        val approvalRequiredTextRes: SpannableString
        val approvalRequiredColor: Int
        // Only the exact string "true" counts as yes. Null, "1" or "TRUE" all show the red "no"
        // label.
        if ("true" == pendingUserModel.relationships.observationsMetaData.approvalRequired) {
            approvalRequiredColor = R.color.status_green
            // The colour span covers the whole word, from 0 to length, so the colour stays when
            // the text is joined into the subtitle and the details pair.
            approvalRequiredTextRes = SpannableString(context.getString(R.string.word_yes))
                .apply { setSpan(ForegroundColorSpan(ContextCompat.getColor(context, approvalRequiredColor)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        } else {
            approvalRequiredColor = R.color.status_red
            approvalRequiredTextRes = SpannableString(context.getString(R.string.word_no))
                .apply { setSpan(ForegroundColorSpan(ContextCompat.getColor(context, approvalRequiredColor)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }

        var pendingObservations = 0
        pendingUserModel.relationships.observationsMetaData.amount.let {
            // A null or empty amount counts as 0. A value that is not a number makes toInt throw a
            // NumberFormatException here.
            pendingObservations = if (it.isNullOrEmpty()) 0 else it.toInt()
        }

        // A row with at least one pending observation gets the allOk status. A count of zero gives
        // notDefined.
        val newStatus = if (pendingObservations > 0) Status.allOk else Status.notDefined
        with(holder.card) {
            loadAvatar(pendingUserModel.image)
            setTitle(pendingUserModel.fullName)
            // The subtitle is the label, a space, then the coloured yes/no. TextUtils.concat keeps
            // the span from approvalRequiredTextRes.
            setSubTitle(TextUtils.concat(context.getString(R.string.progress_pending_overview_item_2), " ", approvalRequiredTextRes))
            setCardStatus(newStatus)
            // The badge shows the raw count, for example "3". Its background comes from a theme
            // attribute, with black used if the attribute does not resolve.
            setStatusText(pendingObservations.toString(), MaterialColors.getColor(context, R.attr._LAC_status_text_background, Color.BLACK))
        }

        val details = ArrayList<TitleValuePair>()
        details.add(TitleValuePair(R.string.progress_pending_overview_item_2, approvalRequiredTextRes, approvalRequiredColor))
        // cardInfo bundles the name, the approval detail and the image. Every listener callback
        // below receives it along with the model and the adapter position.
        val cardInfo = CardInfo(pendingUserModel.fullName, details, pendingUserModel.image)

        // Card taps and the menu button are active only when there is something pending. Otherwise
        // the menu is hidden and the card listener is set to null, so a reused holder does not
        // keep the handler from an earlier row.
        if (pendingObservations > 0) {
            with(holder) {
                btnMenu.visibility = View.VISIBLE
                this.card.setCardListener {_ ->
                    listener.onLACButton1Clicked(pendingUserModel, cardInfo, position)
                }

                btnMenu.setOnClickListener {_ ->
                    listener.onLACMenuClicked(pendingUserModel, cardInfo, position)
                }
            }
        } else {
            with(holder) {
                btnMenu.visibility = View.GONE
                this.card.setCardListener(null)
            }
        }

        // The swipe button is wired on every bind, whatever the pending count.
        holder.setListener(holder.swipeBtn1) {_ ->
            listener.onSwipeBtn1Clicked(pendingUserModel, cardInfo, position)
        }
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty())
            return true

        val filterConstraint: String
        var filterBy = 0
        // For example, "anna&filter_by:123" splits into "anna" and 123. Without the marker,
        // filterBy stays 0 and only the text search applies. If the marker appears twice, the size
        // is 3 and filterBy also stays 0.
        val constraintsArray = constraint.split("&filter_by:")
        filterConstraint = constraintsArray[0]
        if (constraintsArray.size == 2)
            filterBy = constraintsArray[1].toInt()

        val searchResult =
            when {
                filterConstraint.isEmpty() ->
                    true
                title.isNullOrEmpty() ->
                    false
                else ->
                    title.lowercase().contains(filterConstraint)
            }

        // filterBy is compared with string resource ids. Any other value, including 0, returns the
        // plain name search result.
        when (filterBy) {
            R.string.filter_withPendingObservations -> {
                var pendingObservations = 0
                pendingUserModel.relationships.observationsMetaData.amount.let {
                    pendingObservations = if (it.isNullOrEmpty()) 0 else it.toInt()
                }
                if (pendingObservations > 0 && searchResult)
                    return true
            }
            R.string.filter_approvalRequired -> {
                if ("true" == pendingUserModel.relationships.observationsMetaData.approvalRequired && searchResult)
                    return true
            }
            else -> {
                return searchResult
            }
        }
        // This is reached only when a category filter is chosen and the row fails it or fails the
        // name search.
        return false
    }

    override fun toString(): String = "PendingObservationOverviewItem[" + super.toString() + "]"
}
