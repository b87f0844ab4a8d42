package link.general.utils;

import android.app.Activity;
import android.content.Context;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import link.babysdays.R;

/** The short messages shown at the top of a screen after a save, a delete or a failure. */
public class CroutonUtils {

    /** Shown on the screen the context is; nothing when it is not a live screen (a fragment already detached). */
    private static void show(Context context, CharSequence text, Style style) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Crouton.makeText((Activity) context, text, style).show();
        }
    }

    private static void show(Context context, int text) {
        if (context != null) show(context, context.getString(text), Style.CONFIRM);
    }

    public static void showMsgFailure(Context context, String message) {
        show(context, message, Style.ALERT);
    }

    public static void showAdded(Context context) {
        show(context, R.string.crouton_added);
    }

    public static void showSaved(Context context) {
        show(context, R.string.crouton_saved);
    }

    public static void showChanged(Context context) {
        show(context, R.string.crouton_changed);
    }

    public static void showDeleted(Context context) {
        show(context, R.string.crouton_deleted);
    }

    public static void showConfirm(Context context) {
        show(context, R.string.crouton_confirm);
    }
}
