/*
 * Builds the alert once in the constructor with its title, message and Stay button, but attaches
 * the Leave button only in show. setPositiveListener therefore has to be called before show to
 * take effect. cancel closes the dialog created by the most recent show.
 */
package link.general.managers.uploadmanager;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import link.babysdays.R;

/**
 * Asks before leaving a screen whose added photos are not saved yet. "Leave" runs the positive
 * listener; "Stay" closes the dialog.
 */
public class MediaExitDialog {

    private final AlertDialog.Builder builder;
    /**
     * Stays null until it is set; in that case Leave is still shown and simply closes the dialog.
     */
    private DialogInterface.OnClickListener positiveListener;
    private AlertDialog dialog;

    public MediaExitDialog(Context context) {
        builder = new AlertDialog.Builder(context)
                .setTitle(R.string.media_exit_dialog_title)
                .setMessage(R.string.media_exit_dialog_message)
                .setNegativeButton(R.string.media_exit_dialog_stay, (d, which) -> d.cancel());
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void show() {
        // Set again on each show, so the listener in place at that moment is the one used.
        builder.setPositiveButton(R.string.media_exit_dialog_leave, positiveListener);
        dialog = builder.show();
    }

    public void cancel() {
        // Does nothing before the first show. After several shows, only the latest dialog is
        // cancelled.
        if (dialog != null) dialog.cancel();
    }
}
