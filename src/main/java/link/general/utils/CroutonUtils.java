package link.general.utils;

import android.app.Activity;
import android.content.Context;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import link.babysdays.R;

/** The short messages shown at the top of a screen after a save, a delete or a failure. */
public class CroutonUtils {

    private static void show(Context context, CharSequence text, Style style) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Crouton.makeText((Activity) context, text, style).show();
        }
    }

    public static void showMsgFailure(Context context, String message) {
        show(context, message, Style.ALERT);
    }

    public static void showAdded(Context context) {
        show(context, context.getString(R.string.crouton_added), Style.CONFIRM);
    }

    public static void showSaved(Context context) {
        show(context, context.getString(R.string.crouton_saved), Style.CONFIRM);
    }

    public static void showChanged(Context context) {
        show(context, context.getString(R.string.crouton_changed), Style.CONFIRM);
    }

    public static void showDeleted(Context context) {
        show(context, context.getString(R.string.crouton_deleted), Style.CONFIRM);
    }

    public static void showConfirm(Context context) {
        show(context, context.getString(R.string.crouton_confirm), Style.CONFIRM);
    }
}
