package link.admin_side.progress.outcomes_new.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import link.general.progress_aol.view.AOLSelectorViewMulti

/**
 * Gives the AOL items picked in AOLSelectActivity ("selectedItems") to the AOL selector under the
 * container whose id is the result's "uuid".
 */
fun addSelectedAols(data: Intent, container: View) {
    val uuid = data.getStringExtra("uuid")
    @Suppress("UNCHECKED_CAST")
    val selected = data.getSerializableExtra("selectedItems") as? ArrayList<AOLInteractItemModel> ?: return
    findSelector(container, uuid)?.setSelectedEyos(selected)
}

private fun findSelector(view: View, uuid: String?): AOLSelectorViewMulti? {
    if (view is AOLSelectorViewMulti && view.uuid == uuid) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) findSelector(view.getChildAt(i), uuid)?.let { return it }
    }
    return null
}
