/*
 * Header for the parent next-step overview list: it fills the helper text, switches the spoiler on
 * with its icon and text, and sets the text shown when the list is empty.
 */
package link.parent_side.next_step_old.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepOverviewHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_NS_BH)
        // The spoiler flag is a property of this header object, not of the holder.
        isSpoilerVisible = true
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_nextsteps_)
        holder.spoilerView.setText(R.string.ns_view_parent_spoil)
        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
