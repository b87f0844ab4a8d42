package link.general.models

import link.babysdays.R
import java.io.Serializable

/**
 * An entry of a screen's options menu. The ids are what the screens switch on
 * (BaseViewActivity: 1 helpers, 3 filters, 8 sorting; 12 removes a signed item).
 */
class MenuOption @JvmOverloads constructor(
    val id: Int,
    val iconRes: Int,
    var stringRes: Int,
    val tintColor: Int = 0
) : Serializable {

    var selected = false

    override fun equals(other: Any?) = other is MenuOption && other.id == id

    override fun hashCode() = id

    companion object {
        @JvmField val showHelpers = MenuOption(1, R.drawable.ic_info, R.string.menu_option_helpers)
        @JvmField val showFilters = MenuOption(3, R.drawable.ic_filter, R.string.menu_option_filter)
        @JvmField val sortBy = MenuOption(8, R.drawable.ic_sort, R.string.menu_option_sort_by)
        @JvmField val signRemove = MenuOption(12, R.drawable.ic_delete, R.string.menu_option_remove, R.attr._Alert_color)
        @JvmField val viewEditIncludedChildren = MenuOption(14, R.drawable.ic_children, R.string.menu_option_included_children)
    }
}
