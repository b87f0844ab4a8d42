/*
 * Shows a child's card at the top of the permissions list: initViewHolder turns on the child
 * picker and info cell and sets the empty-list text, and bindViewHolder, after the base binding,
 * fills the card with the avatar, full name and age of the child held in the child field.
 */
package link.parent_side.permissions.overview.model

import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/**
 * Заголовок для списка разрешений
 */
class ParentPermissionsOverviewHeader : BaseFlexibleHeader() {
    /**
     * While this is null, bindViewHolder leaves the card as the base binding set it, so it must be
     * set before the header is bound.
     */
    var child: BaseChild<*>? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildPickerVisible(true)
        setInfoCellEnabled(true)

        holder.infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        child?.also {
            // A null or empty image falls back to the fixed default icon path.
            if (!TextUtils.isEmpty(it.image)) holder.card.loadAvatar(it.image)
            else holder.card.loadAvatar("components/com_sted/images/default_icons/child")

            holder.card.setTitle(it.fullName)

            // The subtitle is the localized age label, one space, then the child's formatted age.
            holder.card.setSubTitle(holder.contentView.context.getString(R.string.age) + " " + it.getAgeFormatted(holder.contentView.context))
        }
    }
}
