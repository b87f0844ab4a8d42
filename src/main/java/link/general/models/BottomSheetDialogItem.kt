package link.general.models

import link.babysdays.R
import java.io.Serializable

/**
 * A row of a bottom sheet: an icon (its id is what the listener receives), a label given as a
 * string resource or as text, and an optional theme colour attribute for the label and icon.
 */
class BottomSheetDialogItem private constructor(
    val iconRes: Int,
    val textRes: Int,
    val text: String?,
    val colorAttr: Int
) : Serializable {

    constructor(iconRes: Int, textRes: Int) : this(iconRes, textRes, null, 0)

    constructor(iconRes: Int, text: String) : this(iconRes, 0, text, 0)

    constructor(iconRes: Int, text: String, colorAttr: Int) : this(iconRes, 0, text, colorAttr)

    companion object {
        val view = BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view)
        val edit = BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit)
        val delete = BottomSheetDialogItem(R.drawable.ic_delete, R.string.btn_delete, null, R.attr._Alert_color)
        val copy = BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy)
        val sign = BottomSheetDialogItem(R.drawable.ic_sign_pen, R.string.btn_sign)
        val add = BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_add)
    }
}
