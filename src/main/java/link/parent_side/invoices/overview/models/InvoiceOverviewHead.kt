/*
 * Fills the invoices overview header when its holder is initialised: the header switches first,
 * then the icon and three texts from resources.
 */
package link.parent_side.invoices.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/** Header of the invoices overview: the invoices spoiler, helper text and empty-list text. */
class InvoiceOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // These three switches are fixed here. Only the spoiler icon and title, the helper text
        // and the empty-state text come from this class.
        setButtonAddVisible(false)
        setInfoCellEnabled(true)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_invoicing)
        holder.spoilerView.setText(R.string.parent_book_invoices_title)
        holder.infocellHelperView.setText(R.string.parent_book_invoices_helper)
        holder.infoCellStateEmpty.setText(R.string.parent_book_invoices_no_records)
    }
}
