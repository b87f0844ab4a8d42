package link.general.utils

import android.view.View
import android.view.ViewGroup
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy

/**
 * Checks every input field on the screen: each required one that is empty shows its error.
 * True when all are valid.
 */
@JvmName("validateInputFieldsOf")
fun ActivityNavigateMoxy.validateInputFields(): Boolean =
    validateFields(window.decorView)

fun validateInputFields(activity: ActivityNavigateMoxy): Boolean = activity.validateInputFields()

private fun validateFields(view: View): Boolean {
    if (view.visibility != View.VISIBLE) return true
    if (view is TextInputField) return view.validateInput()
    var valid = true
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            if (!validateFields(view.getChildAt(i))) valid = false
        }
    }
    return valid
}
