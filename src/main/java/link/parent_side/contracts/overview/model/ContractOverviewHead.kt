/*
 * Sets up the header of the parent's contracts overview list with no add button and the info cell
 * turned on. The cell shows the helper text and the empty-list text.
 */
package link.parent_side.contracts.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.ui.activity.BaseOverviewFragment

/** Header of the parent's contracts overview: the helper text and the empty-list text. */
class ContractOverviewHead(fragment: BaseOverviewFragment) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setButtonAddVisible(false)
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.ps_contracts_overview_helper)
        holder.infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
    }
}
