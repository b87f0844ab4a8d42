/*
 * Sets up the shared header for this screen: the add button hidden, the info cell switched on with
 * its helper text, and the text it shows when the list is empty.
 */
package link.parent_side.progress_trackers.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/** Header of the progress trackers overview: the helper text. */
class ProgressTrackersOverviewItemHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setButtonAddVisible(false)
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.progress_trackers_overview_helper)
        holder.infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
    }
}
