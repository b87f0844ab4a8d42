/*
 * Configures the shared flexible header for the next-steps overview. It fills the helper info
 * cell, shows a spoiler with its own icon and label, turns search on and binds the search box,
 * gives that box a child-search hint and sets the empty-state text.
 */
package link.admin_side.progress.nextsteps.ilp.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.run {
            infocellHelperView.setText(R.string.nextsteps_IndH_IndB)
            isSpoilerVisible = true
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_nextsteps_)
            spoilerView.setText(R.string.ns_view_spoil)
            isSearchEnabled = true
            bindSearch(editTextSearch)
            editTextSearch.setHint(R.string.application_edittext_searchChild)
            infoCellStateEmpty.setText(R.string.progress_overview_no_records)
        }
    }
}
