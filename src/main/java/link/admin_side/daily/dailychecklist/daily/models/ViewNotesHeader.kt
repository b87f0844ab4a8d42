/*
 * Fills a flexible list header card for one assessment object. It shows a checklist icon, the area
 * name as the title, and a table row with the action name, and it sets the empty-state text shown
 * when the list has no records.
 */
package link.admin_side.daily.dailychecklist.daily.models

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ViewNotesHeader(searchBinder: SearchBinder, val assesmentObject: DailyDataCheckList.AssesmentObject) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        cardVisible = true

        holder.card.setLeftImageIcon(R.drawable.ic_checklist)

        holder.card.setTitle(assesmentObject.area_name)

        holder.card.showTableView()

        val descriptionAdapter = holder.card.addTitleForStringValue(R.string.dailyChecklist_thisWeek_overview_item_action)
        descriptionAdapter.text = assesmentObject.action_name
        // Lets long action names wrap over several lines instead of being cut to one.
        descriptionAdapter.setSingleLine(false)

        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }

}
