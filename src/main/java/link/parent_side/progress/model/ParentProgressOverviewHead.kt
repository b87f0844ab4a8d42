/*
 * Configures the header above the parent progress overview list: info cell text, a visible spoiler
 * with the progress icon and title, no add button, no search, and the text shown when the list is
 * empty.
 */
package link.parent_side.progress.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentProgressOverviewHead :BaseFlexibleHeader(){
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_Prog_Infocell)
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_progress)
        holder.spoilerView.setText(R.string.progress_view_gallery_title_1)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }
}
