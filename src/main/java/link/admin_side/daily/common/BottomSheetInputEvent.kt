package link.admin_side.daily.common

import java.io.Serializable
import java.util.Date
import link.general.models.BaseChild

/**
 * What the bottom input sheet (BottomSheetInputDialog) hands to the screen when saved: the child,
 * or the children chosen in multiselect mode, the note and time, whether an existing entry is
 * edited (editId, editItemPosition), and the picked value of the extra picker row (values[0]).
 */
class BottomSheetInputEvent private constructor(
    val child: BaseChild<*>?,
    val childrenIds: ArrayList<String>?,
    val isEditMode: Boolean,
    val editId: Long,
    val editItemPosition: Int,
    val note: String,
    val date: Date,
    additionalData: Array<String?>
) : Serializable {

    /** The picked values; one without a picker row reads as "". */
    val values: Array<String> = Array(additionalData.size) { additionalData[it] ?: "" }

    constructor(
        child: BaseChild<*>?, isEditMode: Boolean, editId: Long, editItemPosition: Int,
        note: String, date: Date, additionalData: Array<String?>
    ) : this(child, null, isEditMode, editId, editItemPosition, note, date, additionalData)

    constructor(
        childrenIds: ArrayList<String>?, isEditMode: Boolean, editId: Long, editItemPosition: Int,
        note: String, date: Date, additionalData: Array<String?>
    ) : this(null, childrenIds, isEditMode, editId, editItemPosition, note, date, additionalData)
}
