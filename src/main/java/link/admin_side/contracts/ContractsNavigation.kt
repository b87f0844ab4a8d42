package link.admin_side.contracts

import android.app.Activity
import android.content.Intent

import link.admin_side.contracts.manage.ContractManageActivity
import link.general.models.BaseChild

/** Extras of the contract screens: the contract (or template) id, view-only or not, the mode, the child. */
const val EXTRA_CONTRACT_ID = "contractId"
const val EXTRA_IS_VIEW = "isView"
const val EXTRA_MODE = "mode"
const val EXTRA_CHILD = "child"
const val EXTRA_IS_DEFAULT = "isDefault"

/** Opens a contract screen for the id; with a request code its result comes back to the activity. */
fun navigateTo(activity: Activity, cls: Class<out Activity>, id: Long, isView: Boolean, requestCode: Int? = null) {
    val intent = Intent(activity, cls).putExtra(EXTRA_CONTRACT_ID, id).putExtra(EXTRA_IS_VIEW, isView)
    if (requestCode == null) activity.startActivity(intent) else activity.startActivityForResult(intent, requestCode)
}

/** The template form: mode 0 new, 1 edit, 2 copy of template id; its result comes back as 126. */
fun navigateToDefaultManageActivity(activity: Activity, id: Long, mode: Int) {
    activity.startActivityForResult(
        Intent(activity, ContractManageActivity::class.java)
            .putExtra(EXTRA_CONTRACT_ID, id).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_IS_DEFAULT, true), 126
    )
}

/** A child's contract form: mode 0 new (from template id, or blank), 1 edit, 2 copy of contract id. */
fun navigateToManageActivity(activity: Activity, id: Long?, mode: Int, child: BaseChild<*>, requestCode: Int) {
    activity.startActivityForResult(
        Intent(activity, ContractManageActivity::class.java)
            .putExtra(EXTRA_CONTRACT_ID, id ?: 0L).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_CHILD, child), requestCode
    )
}
