package link.general.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import link.babysdays.R

/** A failure message (nothing when the screen is already gone). */
fun showErrorToast(context: Context?, message: String?) {
    if (context == null || message.isNullOrBlank()) return
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun showSuccessSave(context: Context?) {
    context ?: return
    createToast(context, R.string.toast_saved, R.drawable.ic_toast_success)
}

fun showSuccessDelete(context: Context?) {
    context ?: return
    createToast(context, R.string.toast_deleted, R.drawable.ic_toast_success)
}

/** A toast with the text and its icon on the left. */
fun createToast(context: Context, @StringRes text: Int, @DrawableRes icon: Int) {
    val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.view?.findViewById<android.widget.TextView>(android.R.id.message)
        ?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    toast.show()
}
